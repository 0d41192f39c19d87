package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.date.SolarDate;

import java.io.Serializable;

import lunar.LunarDate;

/**
 * A birthday as the app stores it: year (0 when saved without a year), month and day, in the solar
 * calendar or, when is_lunar is 1, in the lunar one. Month or day 0 means no birthday is set.
 */
public class BirthData implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int year;
    protected int month;
    protected int day;
    protected int isLunar;
    /** Birth hour as the server sends it (birth_t); -1 when unknown. */
    protected int time = -1;
    /** Days before the birthday to remind (birth_remind_days). */
    protected int remindsetting;
    /** Whether to remind twice (birth_remind_double). */
    protected int remindflag;

    public BirthData() {
    }

    /** A solar date. */
    public BirthData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean getIsLunar() {
        return isLunar == 1;
    }

    public int getIs_lunar() {
        return isLunar;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRemindsetting() {
        return remindsetting;
    }

    public void setRemindsetting(int remindsetting) {
        this.remindsetting = remindsetting;
    }

    public int getRemindflag() {
        return remindflag;
    }

    public void setRemindflag(int remindflag) {
        this.remindflag = remindflag;
    }

    /** A lunar leap month is stored negative, as the date picker gives it. */
    public boolean isSetBirthday() {
        return month != 0 && day > 0;
    }

    /** Saved with month and day only. */
    public boolean isIgnoreAge() {
        return isSetBirthday() && year == 0;
    }

    /** The date in the solar calendar (a lunar one converted); null without a birthday or a year. */
    public SolarDate getSolarBirthday() {
        if (!isSetBirthday() || year == 0) {
            return null;
        }
        return getIsLunar() ? new LunarDate(year, month, day).toSolarDate() : new SolarDate(year, month, day);
    }

    /** The date in the lunar calendar (a solar one converted); null without a birthday or a year. */
    public LunarDate getLunarBirthday() {
        if (!isSetBirthday() || year == 0) {
            return null;
        }
        return getIsLunar() ? new LunarDate(year, month, day) : LunarDate.fromSolar(new SolarDate(year, month, day));
    }

    /** E.g. 1995年3月8日, or 农历1995年3月8日; without a year, 3月8日. Empty without a birthday. */
    public String formatDate() {
        if (!isSetBirthday()) {
            return "";
        }
        return (getIsLunar() ? "农历" : "") + (year == 0 ? "" : year + "年") + (month < 0 ? "闰" : "") + Math.abs(month) + "月" + day + "日";
    }

    /** E.g. 3月8日, or 农历3月8日. Empty without a birthday. */
    public String formatDateWithoutYear() {
        if (!isSetBirthday()) {
            return "";
        }
        return (getIsLunar() ? "农历" : "") + (month < 0 ? "闰" : "") + Math.abs(month) + "月" + day + "日";
    }
}
