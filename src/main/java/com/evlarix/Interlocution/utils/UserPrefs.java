package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's named preference files: getSharedPrefs("data"), ("mySetting"), ("UserMsg") ... each
 * is the private SharedPreferences file of that name in the application context.
 */
public class UserPrefs {

    public static SharedPreferences getSharedPrefs(String name) {
        return DeepLinkUtils.appContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logged in means the stored token in "UserMsg" is non-empty. */
    public static boolean isLoggedIn() {
        return !getSharedPrefs("UserMsg").getString("token", "").isEmpty();
    }

    /** The first-charge flag the home and question screens store from the server, in "UserMsg". */
    public static boolean isFirstCharge() {
        return getSharedPrefs("UserMsg").getBoolean("isFirstCharge", false);
    }

    public static void setFirstCharge(boolean firstCharge) {
        getSharedPrefs("UserMsg").edit().putBoolean("isFirstCharge", firstCharge).apply();
    }
}
