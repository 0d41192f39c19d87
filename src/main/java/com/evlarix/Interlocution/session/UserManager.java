package com.evlarix.Interlocution.session;

import com.evlarix.Interlocution.date.SolarDate;

/**
 * A solar date under the name its callers use: today's date (getInstance) for the once-a-day checks,
 * and the dates picked on the birthday wheels.
 */
public class UserManager extends SolarDate {

    public UserManager(int year, int month, int day) {
        super(year, month, day);
    }

    public static UserManager getInstance() {
        SolarDate today = SolarDate.today();
        return new UserManager(today.getYear(), today.getMonth(), today.getDay());
    }

    public static UserManager fromMonthDay(int month, int day, int year, int leap) {
        SolarDate date = SolarDate.getValidSolarDateFrom(month, day, year, leap);
        return new UserManager(date.getYear(), date.getMonth(), date.getDay());
    }

    /** The date as one number, yyyymmdd: it changes every day and is never 0. */
    public int getCurrentDay() {
        return getYear() * 10000 + getMonth() * 100 + getDay();
    }

    /** The key under which a once-a-day mark is stored for this date. */
    public String getUserId() {
        return String.valueOf(getCurrentDay());
    }
}
