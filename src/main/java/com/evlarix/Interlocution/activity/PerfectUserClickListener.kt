/*
 * Handles two clicks on the profile completion screen, chosen by kind. Kind 0 saves the profile,
 * or first asks for confirmation of a changed birthday through DialogUtils. Any other kind starts
 * single-image picking, whose result goes to activity.onAvatarPicked.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.manager.MediaPickerManager
import app.imagepicker.ImageCropper

class PerfectUserClickListener(val activity: NewPerfectUserActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.run {
                // An unchanged birthday saves at once. A changed one is copied into originalPerson,
                // and the dialog asks for confirmation because it can be entered only once.
                if (person.formatDate() == originalPerson.formatDate()) {
                    saveProfile()
                } else {
                    originalPerson.setBirthData(person)
                    // This branch does not call saveProfile itself; BaseActivityCallback kind 2
                    // receives the dialog's answer.
                    DialogUtils.showConfirmDialog(
                        this, "确认生日信息",
                        "生日信息仅支持填写一次，确认后不支持继续修改。请确保此信息无误：${person.formatDate()}",
                        "确定", BaseActivityCallback(this, 2)
                    )
                }
            }

            else -> {
                val loader = activity.loader
                val onResult: (String) -> Unit = activity::onAvatarPicked
                // The picker reports to an ImageCropper built with the loader, the activity and
                // onAvatarPicked as its result function.
                loader.mediaPicker.launchPicker(
                    MediaPickerManager.SelectType.SINGLE_IMAGE,
                    ImageCropper(loader, activity, onResult)
                )
            }
        }
    }
}
