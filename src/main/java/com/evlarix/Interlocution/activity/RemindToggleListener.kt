/*
 * Ties the reminder switch to the notification permission. Switching off opens the system settings
 * for that permission. Switching on requests it, and RemindPermissionCallback handles a failed
 * request. The success lambdas set the switch back on, and since the listener fires only on a real
 * change, doing so from the off state starts a request again.
 */
package com.evlarix.Interlocution.activity

import android.widget.CompoundButton
import permission.PermissionHelper
import permission.PermissionHelper2
import permission.PermissionList

class RemindToggleListener(val activity: RemindSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val requiredPermissions = PermissionList.getNotification()
        if (!isChecked) {
            PermissionHelper2.openSettings(
                activity,
                requiredPermissions,
                { activity.binding.toggleButton.isChecked = true },
                { Unit }
            )
        } else {
            PermissionHelper.request(
                activity,
                requiredPermissions,
                { activity.binding.toggleButton.isChecked = true },
                RemindPermissionCallback(activity)
            )
        }
    }
}
