package com.evlarix.Interlocution.utils;

import android.app.Activity;

/**
 * The alive activities and the one in front, under the name the older application class feeds from
 * its lifecycle callbacks.
 */
public class DataManager extends ActivityTracker {

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** The activity in front, the last one resumed. */
    public Activity getTopActivity() {
        return getCurrentActivity();
    }
}
