package com.evlarix.common;

import android.content.Context;

import com.evlarix.Interlocution.utils.DeepLinkUtils;

/** The app's start-up helper, as the older store pay screen calls it: one named event, sent to the analytics. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void onEvent(Context context, String event) {
        DeepLinkUtils.trackEvent(context, event);
    }
}
