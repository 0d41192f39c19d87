package com.evlarix.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evlarix.core.session.SessionInfo;

/** Entry of the app's core module: hands out the session info of this installation. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static SessionInfo getSessionInfo(Context context) {
        String versionName = "";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) versionName = name;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new SessionInfo(versionName);
    }

    // the older main screen's start: the core module keeps the user's birth data and id, and when the exit prompt was last shown

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("core_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        prefs(context).edit().putLong("started", System.currentTimeMillis()).apply();
    }

    public static void setBirthInfo(Context context, int year, int month, int day, int type, int gender) {
        prefs(context).edit().putString("birth", year + "-" + month + "-" + day + "-" + type).putInt("gender", gender).apply();
    }

    public static void setUserId(Context context, int userId) {
        prefs(context).edit().putInt("user_id", userId).apply();
    }

    public static void onExitPrompt(Context context) {
        prefs(context).edit().putLong("exit_prompt", System.currentTimeMillis()).apply();
    }
}
