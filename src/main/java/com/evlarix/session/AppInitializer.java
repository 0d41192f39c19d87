package com.evlarix.session;

import android.content.Context;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.utils.AppInfo;
import com.evlarix.Interlocution.utils.AppPrefs;

/** The app's session as the older screens read it. */
public final class AppInitializer {
    private AppInitializer() {
    }

    /** The signed-in user's uid, token and phone, and this device's id; a null context is the application. */
    public static SessionInfo getSessionInfo(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        UserAccountInfo account = AppPrefs.getUserAccountInfo(c);
        SessionInfo info = new SessionInfo();
        info.userId = String.valueOf(account.getUid());
        info.token = account.getToken() == null ? "" : account.getToken();
        info.phone = account.getPhone() == null ? "" : account.getPhone();
        info.deviceId = AppInfo.getUdid(c);
        return info;
    }

    /** The session of the older wallet screens: uid, token, the app's version name and its channel. */
    public static com.evlarix.session.info.SessionInfo getSession(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        SessionInfo info = getSessionInfo(c);
        String version = "";
        try {
            version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return new com.evlarix.session.info.SessionInfo(info.userId, info.token, version == null ? "" : version, AppInfo.getChannel(c));
    }

    public static final class SessionInfo {
        public String userId;
        public String token;
        public String phone;
        public String deviceId;

        public String getDevice() {
            return deviceId;
        }
    }

    // older start: the top-level MyApplication's session calls

    /** The session of the signed-in user (a null context is the application). */
    public static SessionInfo getInstance(Context context) {
        return getSessionInfo(context);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        Context c = context != null ? context : MyApplication.getInstance();
        return c.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Keeps the device's push token for the next sync. */
    public static void setPushToken(Context context, String token) {
        prefs(context).edit().putString("push_token", token).apply();
    }

    /** Keeps the number of birthdays the user has saved for the next sync. */
    public static void setBirthCount(Context context, int count) {
        prefs(context).edit().putInt("birth_count", count).apply();
    }

    /** Sends the kept push token and birthday count to the server (app/session/sync). */
    public static void sync(Context context) {
        android.content.SharedPreferences p = prefs(context);
        com.evlarix.Interlocution.api.ApiClient.syncSession(p.getString("push_token", ""), p.getInt("birth_count", 0), null);
    }
}
