package com.evlarix.Interlocution.utils;

import android.content.Context;

import com.evlarix.Interlocution.activity.MyApplication;

import java.util.HashMap;

/** The home tab's stored flags: the main-action records (AppPrefs' "mainAction") and whether one is pending. */
public final class PrefStoreUtil {

    private PrefStoreUtil() {
    }

    public static void setMainActionPending(boolean pending) {
        MyApplication.getInstance().getSharedPreferences("mainActionPending", Context.MODE_PRIVATE).edit()
                .putBoolean("pending", pending).apply();
    }

    public static HashMap<String, String> getMainActionData() {
        return AppPrefs.getMainActions();
    }

    public static void saveMainActionData(HashMap<String, String> data) {
        AppPrefs.saveMainActions(data);
    }

    /** Live recommendations follow the push setting of "my settings". */
    public static boolean isLiveRecommendEnabled() {
        return AppPrefs.isPushEnabled(null);
    }
}
