package permission

import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission

/** Runtime permission requests over XXPermissions. */
object PermissionHelper {

    /**
     * Asks for the permissions: onGranted when all are granted; onDenied with the denied ones and
     * whether the system will no longer ask (the user must then grant them in the settings).
     */
    @JvmStatic
    fun request(activity: Activity, permissions: List<String>, onGranted: () -> Unit, onDenied: (List<IPermission>, Boolean) -> Unit) {
        XXPermissions.with(activity).permission(*permissions.toTypedArray()).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (allGranted) onGranted()
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                onDenied(permissions.map { name -> IPermission { name } }, doNotAskAgain)
            }
        })
    }
}
