package analytics.tracking.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's install and device attribution: the push token and OAID it reports. The values are kept
 * in the "analytics" preferences; report() marks them as reported (the attribution service itself
 * is not part of this build).
 */
public class AnalyticsUtils {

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
}
