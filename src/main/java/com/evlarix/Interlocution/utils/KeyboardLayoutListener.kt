package com.evlarix.Interlocution.utils

import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * On each layout pass, the keyboard counts as shown when the part of keyboardHeight below the
 * root view's visible frame is larger than the threshold.
 */
class KeyboardLayoutListener(
    private val helper: KeyboardHelper,
    private val listener: KeyboardHelper.KeyboardStateListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val root = helper.rootView ?: return
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        if (helper.keyboardHeight - frame.bottom > helper.threshold) {
            listener.onKeyboardShown()
        } else {
            listener.onKeyboardHidden()
        }
    }
}
