package analytics.tracking.core.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evlarix.Interlocution.utils.ChannelUtils;

/** The channel the analytics SDK is started with. */
public class AppConfigUtils {

    /** The build's channel, or the app's default channel "190215" when it names none. */
    public static String getChannel(Context context) {
        String channel = ChannelUtils.getChannel(context);
        return channel == null || channel.isEmpty() ? "190215" : channel;
    }

    /** The installed version code, 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The deep link the app was installed or first opened with ("" for none), kept in the "analytics" preferences. */
    public static String getLaunchUri(Context context) {
        return context.getApplicationContext().getSharedPreferences("analytics", Context.MODE_PRIVATE).getString("launch_uri", "");
    }
}
