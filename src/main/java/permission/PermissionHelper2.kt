package permission

import android.app.Activity
import android.content.Context
import com.hjq.permissions.XXPermissions

/** Permission checks and requests over XXPermissions. */
object PermissionHelper2 {

    /** True when every permission of the list is granted. */
    @JvmStatic
    fun isGrantedPermissions(context: Context, permissions: List<String>): Boolean =
        XXPermissions.isGranted(context, *permissions.toTypedArray())

    /** True when the app may post notifications. */
    @JvmStatic
    fun isGranted(context: Context): Boolean = isGrantedPermissions(context, PermissionList.getNotification())

    /**
     * Opens the app's system settings page for the permissions, then reports their state:
     * onGranted when all are granted, else onDenied.
     */
    @JvmStatic
    fun openSettings(activity: Activity, permissions: List<String>, onGranted: () -> Unit, onDenied: () -> Any?) {
        XXPermissions.startPermissionActivity(activity, permissions)
        if (isGrantedPermissions(activity, permissions)) onGranted() else onDenied()
    }
}
