package com.evlarix.Interlocution.activity

import com.hjq.permissions.permission.base.IPermission
import permission.PermissionHelper2
import permission.PermissionList

class RemindPermissionCallback(val activity: RemindSettingActivity) :
    Function2<List<IPermission>, Boolean, Unit> {
    override fun invoke(permissions: List<IPermission>, success: Boolean) {
        // The switch is unchecked on both outcomes. Changing isChecked notifies any checked-change
        // listener on the button. On success the user is still sent to the notification settings.
        activity.binding.toggleButton.isChecked = false
        if (success) {
            activity.showToast("请手动授予通知权限")
            val requiredPermissions = PermissionList.getNotification()
            PermissionHelper2.openSettings(
                activity,
                requiredPermissions,
                { activity.binding.toggleButton.isChecked = true },
                { Unit }
            )
        } else {
            activity.showToast("通知权限授予失败")
        }
    }
}
