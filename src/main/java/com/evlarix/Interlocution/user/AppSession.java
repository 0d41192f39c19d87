package com.evlarix.Interlocution.user;

import com.evlarix.Interlocution.utils.AppPrefs;

/** The signed-in user as the older sign screen reads it: the uid and nickname that AppPrefs keeps. */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return AppPrefs.getUserUid(null);
    }

    public String getNickname() {
        return AppPrefs.getNickname();
    }
}
