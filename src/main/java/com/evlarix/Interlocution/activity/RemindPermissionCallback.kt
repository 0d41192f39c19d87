package com.evlarix.Interlocution.activity

import com.hjq.permissions.permission.base.IPermission
import permission.PermissionHelper2
import permission.PermissionList

class RemindPermissionCallback(val activity: RemindSettingActivity) :
    Function2<List<IPermission>, Boolean, Unit> {
    override fun invoke(permissions: List<IPermission>, success: Boolean) {
        // The switch is unchecked on both outcomes, its listener detached meanwhile so that the
        // uncheck opens no settings. On success the user is still sent to the notification settings.
        activity.binding.toggleButton.setOnCheckedChangeListener(null)
        activity.binding.toggleButton.isChecked = false
        activity.binding.toggleButton.setOnCheckedChangeListener(RemindToggleListener(activity))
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
