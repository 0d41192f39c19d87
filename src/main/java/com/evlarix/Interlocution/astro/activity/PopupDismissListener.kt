/*
 * Click listener that dismisses the PopupWindow it was constructed with, whatever view was
 * clicked.
 */
package com.evlarix.Interlocution.astro.activity

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissListener(private val window: PopupWindow) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
    }
}
