package com.evlarix.Interlocution.date;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import lunar.LunarDate;

/** A Gregorian (solar) calendar day, convertible to the Chinese lunar calendar. */
public class SolarDate implements Serializable {

    private final int year;
    private final int month;
    private final int day;

    /** month 1..12 */
    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SolarDate today() {
        Calendar c = Calendar.getInstance();
        return new SolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Days in the month of the year (month 1..12). */
    public static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isValid(int year, int month, int day) {
        return month >= 1 && month <= 12 && day >= 1 && day <= daysInMonth(year, month);
    }

    /**
     * The date with the month and day picked on the wheels in the given year; a day the month lacks
     * there (29 February in a common year, 31 in a short month) becomes the month's last day.
     * The fourth argument is the lunar pickers' leap flag; a solar month has none.
     */
    public static SolarDate getValidSolarDateFrom(int month, int day, int year, int leap) {
        int m = Math.max(1, Math.min(12, month));
        int d = Math.max(1, Math.min(day, daysInMonth(year, m)));
        return new SolarDate(year, m, d);
    }

    public boolean isValidDate() {
        return isValid(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int compareTo(SolarDate other) {
        if (year != other.year) return Integer.compare(year, other.year);
        if (month != other.month) return Integer.compare(month, other.month);
        return Integer.compare(day, other.day);
    }

    /** Whether this day comes after the other one. */
    public boolean afterThan(SolarDate other) {
        return compareTo(other) > 0;
    }

    /** The same day in the Chinese lunar calendar. */
    public LunarDate toLunarDate() {
        return LunarDate.fromSolar(this);
    }

    /** "yyyy-MM-dd". */
    public String formatDateString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** "M月d日". */
    public String formatStringWithoutYear() {
        return month + "月" + day + "日";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SolarDate && compareTo((SolarDate) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return formatDateString();
    }

    /** Days from this date to the other: 1 when the other is the next day, negative when it is earlier. */
    public int getDayOffset(SolarDate other) {
        java.util.Calendar a = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        a.clear();
        a.set(year, month - 1, day);
        java.util.Calendar b = (java.util.Calendar) a.clone();
        b.clear();
        b.set(other.year, other.month - 1, other.day);
        return (int) ((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000L);
    }
}
