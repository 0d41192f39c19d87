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

    /** The camera, which taking a photo for a web page needs. */
    public static final List<IPermission> CAMERA_PERS =
            Collections.singletonList(() -> Manifest.permission.CAMERA);

    /** Writing the shared storage, which saving a picture below Android 10 needs. */
    public static final List<IPermission> storagePermissions =
            Collections.singletonList(() -> Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /** Posting notifications (a runtime permission from Android 13). */
    public static List<String> getNotification() {
        return Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS);
    }
}
