package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.date.SolarDate;

import lunar.LunarCalendar;
import lunar.LunarDate;

/** A birthday picked in the solar or the lunar calendar, with its texts in both. */
public class BirthDate extends BirthData {

    public BirthDate(int year, int month, int day, boolean lunar) {
        super(year, month, day);
        setIsLunar(lunar ? 1 : 0);
    }

    public boolean isLunar() {
        return getIsLunar();
    }

    /** 1 lunar, 0 solar. */
    public int getType() {
        return getIs_lunar();
    }

    /** The solar day; null without a full date. */
    public AppSession getDate() {
        SolarDate solar = getSolarBirthday();
        return solar == null ? null : new AppSession(solar.getYear(), solar.getMonth(), solar.getDay());
    }

    /** E.g. 1995年3月8日; empty without a full date. */
    public String getSolarText() {
        SolarDate solar = getSolarBirthday();
        return solar == null ? "" : solar.getYear() + "年" + solar.getMonth() + "月" + solar.getDay() + "日";
    }

    /** E.g. 农历1995年正月初八; empty without a full date. */
    public String getLunarText() {
        LunarDate lunar = getLunarBirthday();
        if (lunar == null) return "";
        return "农历" + lunar.getYear() + "年" + LunarCalendar.getLunarMonthName(lunar.isLeap() ? -lunar.getMonth() : lunar.getMonth())
                + LunarCalendar.lunarDayNames[lunar.getDay() - 1];
    }
}
