package com.evlarix.Interlocution.utils

import android.app.Dialog
import android.view.View

/** A dialog's close button (kind 2, what the question feed's claim dialog uses): dismisses the dialog. */
class DialogClickListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
