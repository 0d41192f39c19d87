package com.evlarix.Interlocution.calendar;

import com.evlarix.Interlocution.date.SolarDate;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import lunar.LunarDate;

/** A solar calendar day as the festival, birthday and wish screens use it. */
public class AppSession extends SolarDate {

    public AppSession(int year, int month, int day) {
        super(year, month, day);
    }

    public static AppSession today() {
        SolarDate t = SolarDate.today();
        return new AppSession(t.getYear(), t.getMonth(), t.getDay());
    }

    public static AppSession getInstance() {
        return today();
    }

    /** The same day in the lunar calendar. */
    public LunarDate getLunar() {
        return toLunarDate();
    }

    /** Days from the other day to this one: 1 when this is the day after, negative when before. */
    public int daysFrom(SolarDate other) {
        long diff = utcMillis(this) - utcMillis(other);
        return (int) (diff / (24L * 60 * 60 * 1000));
    }

    public boolean isAfter(SolarDate other) {
        return afterThan(other);
    }

    /** E.g. 2024年2月10日. */
    public String getDateText() {
        return getYear() + "年" + getMonth() + "月" + getDay() + "日";
    }

    private static long utcMillis(SolarDate d) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(d.getYear(), d.getMonth() - 1, d.getDay());
        return c.getTimeInMillis();
    }
}
