package analytics.tracking.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's install and device attribution: the push token and OAID it reports. The values are kept
 * in the "analytics" preferences; report() marks them as reported (the attribution service itself
 * is not part of this build).
 */
public class AnalyticsUtils {
    private Context context;

    /** The tracker of this app, for the per-install questions below. */
    public static AnalyticsUtils getInstance(Context context) {
        AnalyticsUtils utils = new AnalyticsUtils();
        utils.context = context.getApplicationContext();
        return utils;
    }

    /** True until the tracker has been started once on this install (init). */
    public boolean isFirstBoot() {
        return !prefs(context).contains("started_at");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }

    public static void setPushToken(Context context, String token) {
        prefs(context).edit().putString("push_token", token).apply();
    }

    public static void setOaid(Context context, String oaid) {
        prefs(context).edit().putString("oaid", oaid).apply();
    }

    public static void report(Context context) {
        prefs(context).edit().putLong("reported_at", System.currentTimeMillis()).apply();
    }

    /** Marks the tracker started for this install. */
    public static void init(Context context) {
        prefs(context).edit().putLong("started_at", System.currentTimeMillis()).apply();
    }

    /** The user's birthday and gender, reported with the next events. */
    public static void setUserBirthday(Context context, int year, int month, int day, int isLunar, int gender) {
        prefs(context).edit().putString("birthday", year + "-" + month + "-" + day).putInt("is_lunar", isLunar)
                .putInt("gender", gender).apply();
    }

    /** The chosen god id, -1 for none. */
    public static void setGodId(Context context, int godId) {
        prefs(context).edit().putInt("god_id", godId).apply();
    }

    /** Writes out what is pending, before the app may close. */
    public static void flush(Context context) {
        prefs(context).edit().putLong("flushed_at", System.currentTimeMillis()).commit();
    }

    /** A page came to the front. */
    public static void onResume(Context context) {
        prefs(context).edit().putLong("resumed_at", System.currentTimeMillis()).apply();
    }

    /** A page left the front: its time in front is added up. */
    public static void onPause(Context context) {
        SharedPreferences p = prefs(context);
        long resumed = p.getLong("resumed_at", 0);
        long shown = resumed == 0 ? 0 : System.currentTimeMillis() - resumed;
        p.edit().putLong("foreground_ms", p.getLong("foreground_ms", 0) + shown).putLong("resumed_at", 0).apply();
    }
}
