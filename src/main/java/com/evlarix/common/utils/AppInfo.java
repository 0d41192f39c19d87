package com.evlarix.common.utils;

import android.content.Context;

/** The app's version, channel and device id for the older web screens' User-Agent: the same values the app's other AppInfo classes give. */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getVersionName(Context context) {
        return com.evlarix.common.util.AppInfo.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return com.evlarix.Interlocution.utils.AppInfo.getChannel(context);
    }

    public static String getUdid(Context context) {
        return com.evlarix.Interlocution.utils.AppInfo.getUdid(context);
    }
}
