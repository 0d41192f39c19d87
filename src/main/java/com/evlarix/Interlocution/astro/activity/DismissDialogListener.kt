/*
 * Click listener that dismisses the dialog it was built with; the delete dialog's cancel button
 * uses it.
 */
package com.evlarix.Interlocution.astro.activity

import android.app.Dialog
import android.view.View

/**
 * 作用：用于关闭弹窗的点击监听器。
 */
internal class DismissDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {
    /**
     * 点击时关闭弹窗。
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
