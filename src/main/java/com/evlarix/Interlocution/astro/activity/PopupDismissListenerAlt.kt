/*
 * Dismisses its given PopupWindow on any click, regardless of which view fired it.
 */
package com.evlarix.Interlocution.astro.activity

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissListenerAlt(private val window: PopupWindow) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        window.dismiss()
    }
}
