package com.evlarix.Interlocution.session;

import java.util.Calendar;

/**
 * A solar calendar day (year, month 1-12, day of month). getInstance() is today.
 */
public class UserManager {
    private final int year;
    private final int month;
    private final int day;

    public UserManager(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static UserManager getInstance() {
        Calendar c = Calendar.getInstance();
        return new UserManager(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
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

    /**
     * The day as one number, yyyymmdd, so two different days never compare equal.
     */
    public int getCurrentDay() {
        return year * 10000 + month * 100 + day;
    }
}
