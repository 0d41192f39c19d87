package analytics.tracking.core.config;

import android.content.Context;

import com.evlarix.Interlocution.utils.ChannelUtils;

/** The channel the analytics SDK is started with. */
public class AppConfigUtils {

    /** The build's channel, or the app's default channel "190215" when it names none. */
    public static String getChannel(Context context) {
        String channel = ChannelUtils.getChannel(context);
        return channel == null || channel.isEmpty() ? "190215" : channel;
    }
}
