package permission

import android.content.Context
import com.hjq.permissions.XXPermissions

/** Permission checks and requests over XXPermissions. */
object PermissionHelper2 {

    /** True when every permission of the list is granted. */
    @JvmStatic
    fun isGrantedPermissions(context: Context, permissions: List<String>): Boolean =
        XXPermissions.isGranted(context, *permissions.toTypedArray())
}
