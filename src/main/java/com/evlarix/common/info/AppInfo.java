package com.evlarix.common.info;

import android.content.Context;

/** The app's launch facts: the link an outside launch asked to open ("" when none). */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getLaunchUrl(Context context) {
        return context.getSharedPreferences("launch", Context.MODE_PRIVATE).getString("launch_url", "");
    }
}
