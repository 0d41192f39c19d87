package com.evlarix.Interlocution.activity

import android.content.DialogInterface
import permission.PermissionHelper
import permission.PermissionList

class DialogClickListener(
    val activity: NewImChatActivity
) : DialogInterface.OnClickListener {

    /**
     * The dialog is dismissed before either action starts. Indexes other than 0 and 1 do nothing.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                // Request the permissions first; the callbacks continue afterwards
                di.dismiss()
                PermissionHelper.request(activity, PermissionList.CHAT_PERMISSIONS, androidx.room.k_2(activity, 4), ChatResultCallback(activity, 0))
            }
            1 -> {
                di.dismiss()
                activity.imageManagerUtils.selectImage(activity, ChatActionHandler(activity, 1))
            }
            else -> { }
        }
    }
}
