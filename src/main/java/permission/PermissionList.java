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

    /** Writing and reading shared storage, which saving a picture needs before Android 10. */
    public static final List<IPermission> storagePermissions = java.util.Arrays.asList(
            () -> Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> Manifest.permission.READ_EXTERNAL_STORAGE);

    /** Posting notifications (a runtime permission from Android 13). */
    public static List<String> getNotification() {
        return Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS);
    }
}
