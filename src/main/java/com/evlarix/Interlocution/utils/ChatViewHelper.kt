package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Keyboard handling for the chat input: hides the soft keyboard shown for a view.
 */
class ChatViewHelper private constructor() {

    fun hideKeyboard(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftInput(activity: Activity, view: View) {
        hideKeyboard(activity, view)
    }

    companion object {
        val instance: ChatViewHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ChatViewHelper() }
    }
}
