package com.evlarix.Interlocution.session;

import com.evlarix.Interlocution.utils.PrefUtils;

/** The signed-in session as the older Q&A tab asks for it. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's uid ("" before sign-in). */
    public String getUserId() {
        return PrefUtils.getUserId();
    }
}
