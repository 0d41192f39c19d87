/*
 * Reacts to the soft keyboard opening or closing on the chat screen, so the emoji and attachment
 * panels never show alongside the keyboard.
 */
package com.evlarix.Interlocution.activity

import android.view.View

import com.evlarix.Interlocution.utils.ToggleState

class NewImChatKeyboardListener(val activity: NewImChatActivity) : ToggleState.Listener {

    override fun onStateChanged(opened: Boolean) {
        val activity = this.activity
        // Opening hides both panels and scrolls to the newest message; closing only refreshes the
        // send button.
        if (opened) {
            activity.binding.emojiPicker.visibility = View.GONE
            activity.binding.attachPanel.visibility = View.GONE
            activity.scrollToBottom()
        } else {
            activity.updateSendButton()
        }
    }
}
