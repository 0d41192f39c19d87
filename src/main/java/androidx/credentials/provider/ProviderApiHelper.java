/*
 * Wraps single platform calls in static methods: slice hint checks against fixed hint strings,
 * construction of a task description and of remote user info, and setters on job builders and
 * views, two of which fix a flag to true.
 */
package androidx.credentials.provider;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.slice.SliceItem;
import android.media.session.MediaSessionManager;
import android.net.NetworkRequest;
import android.view.View;

public final class ProviderApiHelper {
    public static boolean hasActionTitleHint(SliceItem item) {
        return item.hasHint("androidx.credentials.provider.action.HINT_ACTION_TITLE");
    }

    public static boolean hasAuthenticationTitleHint(SliceItem item) {
        return item.hasHint("androidx.credentials.provider.authenticationAction.SLICE_HINT_TITLE");
    }

    public static boolean hasPendingIntentHint(SliceItem item) {
        return item.hasHint("androidx.credentials.provider.action.SLICE_HINT_PENDING_INTENT");
    }

    /**
     * Reorders the parameters for the constructor, passing the label first, 0 as the icon
     * resource, then the colour.
     */
    public static ActivityManager.TaskDescription createTaskDescription(int primaryColor, String label) {
        return new ActivityManager.TaskDescription(label, 0, primaryColor);
    }

    // The created instance is discarded.
    public static void createRemoteUserInfo(int pid, int uid, String packageName) {
        // The constructor takes packageName before pid and uid, the reverse of this method's
        // parameter order.
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    public static void setAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
