/*
 * Closes the given dialog whenever the view this listener is attached to is clicked.
 */
package com.evlarix.Interlocution

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
