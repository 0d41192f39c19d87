package com.evlarix.Interlocution.data;

import com.evlarix.Interlocution.date.SolarDate;

/** Today's date in the forms the splash ad and the reminder notice store and compare. */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /** Today as yyyyMMdd, e.g. 20240210. */
    public int getToday() {
        SolarDate t = SolarDate.today();
        return (t.getYear() * 100 + t.getMonth()) * 100 + t.getDay();
    }

    /** Today as "yyyy-MM-dd", the date a dismissed notice is stored under. */
    public String savedNoticeDate() {
        return SolarDate.today().formatDateString();
    }
}
