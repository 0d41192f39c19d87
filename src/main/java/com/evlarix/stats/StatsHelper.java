package com.evlarix.stats;

import android.content.Context;

import com.evlarix.Interlocution.utils.DeepLinkUtils;

/** The app's event log: one named event, sent to the analytics like the other screens' events. */
public final class StatsHelper {
    private StatsHelper() {
    }

    public static void log(Context context, String event) {
        DeepLinkUtils.trackEvent(context, event);
    }
}
