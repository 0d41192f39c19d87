package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/** Facts about this installation that the app sends to its server. */
public class AppInfo extends app.base.common.utils.AppConfigUtils {

    /** The key the server knows this app by. */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /** An id made once per installation and kept in the "udid" preferences. */
    public static synchronized String getUdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("udid", Context.MODE_PRIVATE);
        String udid = sp.getString("udid", "");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    /** The device's Android id, or the installation id when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? getUdid(context) : id;
    }

    public static String getAppKey(Context context) {
        return APP_KEY;
    }

    /** The channel the app runs under: the one stored by the app, else the build's. */
    public static String getChannel(Context context) {
        String stored = context.getApplicationContext().getSharedPreferences("channel", Context.MODE_PRIVATE).getString("channel", "");
        if (!stored.isEmpty()) return stored;
        String channel = ChannelUtils.getChannel(context);
        return channel == null ? "" : channel;
    }

    /** The channel id the server assigned (the "channelId" preferences, as AppPrefs keeps it). */
    public static String getChannelId(Context context) {
        return context.getApplicationContext().getSharedPreferences("channelId", Context.MODE_PRIVATE).getString("channelId", "");
    }

    /** The User-Agent of the app's HTTP requests. */
    public static String getUserAgent() {
        return "Interlocution/" + getVersionName(DeepLinkUtils.appContext()) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
