package com.evlarix.common.log;

import android.util.Log;

/** The app's debug log: a line to the Android log, under the app's tag or the one given. */
public final class AppLog {
    private static final String TAG = "Interlocution";

    private AppLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
