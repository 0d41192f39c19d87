package analytics.stat.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import analytics.stat.core.model.DeviceInfo;
import analytics.stat.core.model.StatEvent;
import analytics.tracking.core.config.AppConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics tracker: events are queued in memory for the statistics service, which is not part
 * of this build.
 */
public class DensityUtil {
    private static final DensityUtil INSTANCE = new DensityUtil();
    private final List<StatEvent> queue = new ArrayList<>();

    public static DensityUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Context context, StatEvent event) {
        queue.add(event);
        Log.d("StatTracker", event.category + "/" + event.name + " " + event.params);
    }

    /**
     * The device as the app reports it. A null context means the application's own. The push token
     * is the one kept in the "analytics" preferences.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        Context app = context != null ? context.getApplicationContext() : com.evlarix.Interlocution.utils.DeepLinkUtils.appContext();
        String version = "";
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        String token = app.getSharedPreferences("analytics", Context.MODE_PRIVATE).getString("push_token", "");
        return DeviceInfo.of(version == null ? "" : version, Build.VERSION.RELEASE, dm.widthPixels + "x" + dm.heightPixels,
                token, Build.BRAND, Build.MODEL, AppConfigUtils.getChannel(app));
    }
}
