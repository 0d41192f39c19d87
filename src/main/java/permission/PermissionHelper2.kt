package permission

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission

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
     * Opens the app's system settings page for the permissions and, once the user is back, reports
     * their state: onGranted when all are granted, else onDenied.
     */
    @JvmStatic
    fun openSettings(activity: Activity, permissions: List<String>, onGranted: () -> Unit, onDenied: () -> Any?) {
        XXPermissions.startPermissionActivity(activity, permissions, object : OnPermissionPageCallback {
            override fun onGranted() {
                onGranted.invoke()
            }

            override fun onDenied() {
                onDenied.invoke()
            }
        })
    }

    /** The outcome of [request]: onGranted when all are granted, else onDenied with the denied ones. */
    interface PermissionCallback {
        fun onDenied(permissions: List<IPermission>, doNotAskAgain: Boolean)

        fun onGranted()
    }

    /** Asks for the permissions that are not yet granted and reports to the callback. */
    @JvmStatic
    fun request(context: Context, permissions: List<IPermission>, callback: PermissionCallback) {
        XXPermissions.with(context).permission(*permissions.map { it.permissionName }.toTypedArray())
            .request(object : OnPermissionCallback {
                override fun onGranted(granted: List<String>, allGranted: Boolean) {
                    if (allGranted) callback.onGranted()
                }

                override fun onDenied(denied: List<String>, doNotAskAgain: Boolean) {
                    callback.onDenied(permissions.filter { it.permissionName in denied }, doNotAskAgain)
                }
            })
    }

    /** Asks for the permissions; the answer is only the system's (nothing waits on it). */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: List<IPermission>) {
        XXPermissions.with(activity).permission(*permissions.map { it.permissionName }.toTypedArray())
            .request(object : OnPermissionCallback {
                override fun onGranted(granted: List<String>, allGranted: Boolean) {}
            })
    }

    /** Opens the app's system settings page, where the permissions can be granted by hand. */
    @JvmStatic
    fun openPermissionSettings(activity: Activity, permissions: List<IPermission>) {
        XXPermissions.startPermissionActivity(activity, permissions.map { it.permissionName })
    }

    /** Asks a fragment's screen for the notification permission: onGranted once granted, else onDenied. */
    @JvmStatic
    fun request(fragment: Fragment, onGranted: () -> Unit, onDenied: () -> Any?) {
        XXPermissions.with(fragment).permission(*PermissionList.getNotification().toTypedArray())
            .request(object : OnPermissionCallback {
                override fun onGranted(granted: List<String>, allGranted: Boolean) {
                    if (allGranted) onGranted() else onDenied()
                }

                override fun onDenied(denied: List<String>, doNotAskAgain: Boolean) {
                    onDenied()
                }
            })
    }

    /** Asks a fragment's screen for the permissions, reporting nothing back. */
    @JvmStatic
    fun requestPermissions(fragment: Fragment, permissions: List<String>) {
        XXPermissions.with(fragment).permission(*permissions.toTypedArray()).request(object : OnPermissionCallback {
            override fun onGranted(granted: List<String>, allGranted: Boolean) {}
        })
    }
}
