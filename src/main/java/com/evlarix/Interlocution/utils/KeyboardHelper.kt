package com.evlarix.Interlocution.utils

import android.view.View

/**
 * What KeyboardLayoutListener needs to tell the soft keyboard's state: the root view, the height
 * it is measured against and the threshold the covered part must pass.
 */
class KeyboardHelper {
    var keyboardHeight: Int = 0
    var threshold: Int = 0
    var rootView: View? = null

    interface KeyboardStateListener {
        fun onKeyboardShown()
        fun onKeyboardHidden()
    }
}
