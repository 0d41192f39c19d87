package permission;

import android.Manifest;

import java.util.Collections;
import java.util.List;

/** The permission groups the screens ask for. */
public class PermissionList {

    /** Posting notifications (a runtime permission from Android 13). */
    public static List<String> getNotification() {
        return Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS);
    }
}
