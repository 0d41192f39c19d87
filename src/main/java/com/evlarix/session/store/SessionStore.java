package com.evlarix.session.store;

import android.content.Context;

import com.evlarix.Interlocution.utils.AppPrefs;

/** The signed-in session as the older screens read it. */
public final class SessionStore {
    private SessionStore() {
    }

    /** The signed-in user's token, "" when no one is signed in. */
    public static String getToken(Context context) {
        String token = AppPrefs.getUserAccountInfo(context).getToken();
        return token == null ? "" : token;
    }
}
