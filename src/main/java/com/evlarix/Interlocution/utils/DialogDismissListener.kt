package com.evlarix.Interlocution.utils

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog when its close or cancel control is tapped; kind names the caller's
 * dialog (1: chat action sheet, 3: finish-consultation confirm).
 */
class DialogDismissListener(private val dialog: Dialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
