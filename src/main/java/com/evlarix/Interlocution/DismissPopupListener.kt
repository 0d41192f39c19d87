/*
 * Closes the given PopupWindow whenever the view it is set on is clicked.
 */
package com.evlarix.Interlocution

import android.view.View
import android.widget.PopupWindow

/**
 * 消失弹窗监听器（关闭PopupWindow）
 */
private class DismissPopupListener(private val window: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        window.dismiss()
    }
}
