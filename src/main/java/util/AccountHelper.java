package util;

import android.content.Context;

/** The login state and first-run guide flag, in the preference files AppPrefs keeps them in. */
public class AccountHelper {

    /** The guide is shown while "isFirst" holds true (AppPrefs.isFirstLaunch); this ends it. */
    public static void markGuideShown(Context context) {
        context.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
    }

    /** Logged in means "UserMsg" holds a non-empty token, as AppPrefs.isLoggedIn reads it. */
    public static boolean isLogin(Context context) {
        return !context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).getString("token", "").isEmpty();
    }
}
