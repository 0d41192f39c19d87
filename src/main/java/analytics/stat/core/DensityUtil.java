package analytics.stat.core;

import android.content.Context;
import android.util.Log;

import analytics.stat.core.model.StatEvent;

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
}
