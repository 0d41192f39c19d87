package permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

import java.util.Collections;
import java.util.List;

/** The permission groups the screens ask for. */
public class PermissionList {

    /** Recording audio, which voice calls need. */
    public static final List<IPermission> permissions =
            Collections.singletonList(() -> Manifest.permission.RECORD_AUDIO);

    /** Posting notifications (a runtime permission from Android 13). */
    public static List<String> getNotification() {
        return Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS);
    }
}
