/*
 * Handles the clicks of a two-item chat dialog. Item 0 dismisses the dialog and asks for camera
 * permission before taking a photo, item 1 dismisses it and opens the picker, and any other item
 * is ignored.
 */
package com.evlarix.Interlocution.activity

import android.content.DialogInterface
import permission.PermissionHelper
import android.Manifest

class DialogClickListener(
    val activity: NewImChatActivity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                // Request the permissions first; the callbacks continue afterwards
                di.dismiss()
                // takePhoto runs only after CAMERA is granted; a denial goes to ChatResultCallback
                // with the denied list and the do-not-ask-again flag.
                PermissionHelper.request(activity, listOf(Manifest.permission.CAMERA), { activity.permissionHelper.takePhoto(activity, ChatCallbackFunction(activity, 1)) }) { denied, doNotAskAgain -> ChatResultCallback(activity, 0)(denied, doNotAskAgain) }
            }
            1 -> {
                di.dismiss()
                activity.permissionHelper.launchPicker(activity, ChatActionHandler(activity, 1))
            }
            else -> { }
        }
    }
}
