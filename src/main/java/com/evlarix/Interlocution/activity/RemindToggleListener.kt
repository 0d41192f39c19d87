package com.evlarix.Interlocution.activity

import android.widget.CompoundButton
import permission.PermissionHelper
import permission.PermissionHelper2
import permission.PermissionList

class RemindToggleListener(val activity: RemindSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    /**
     * Unchecking opens the system settings for the notification permission. Checking requests it
     * and passes ActivityActionFunction mode 1, which sets the switch back to checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val requiredPermissions = PermissionList.notification
        if (!isChecked) {
            PermissionHelper2.openSettings(
                activity,
                requiredPermissions,
                ActivityInvokeAction(activity, 2),
                ActivityFactoryFunction(1)
            )
        } else {
            PermissionHelper.request(
                activity,
                requiredPermissions,
                ActivityActionFunction(activity, 1),
                RemindPermissionCallback(activity)
            )
        }
    }
}
