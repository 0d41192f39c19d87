package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/** What the device offers: the standard status-bar API and whether the screen is on. */
public class DeviceUtils {

    /** The standard light-status-bar flag exists from API 23 (M); older ROMs need their own switches. */
    public static boolean useSystemStatusBarApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The screen is on while the device is interactive. */
    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) DeepLinkUtils.appContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
