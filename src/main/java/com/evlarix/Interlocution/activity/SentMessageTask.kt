package com.evlarix.Interlocution.activity

import android.widget.EditText
import android.widget.ImageView

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R

/**
 * Appends the sent message, refreshes the UI, clears the input field and re-enables the send button.
 */
class SentMessageTask(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendSentMessage()
    }

    private fun appendSentMessage() {
        // The refresh runs even when there is no pending list to add to.
        activity.pendingMessages?.add(message)
        activity.flushPendingMessages()
        // The input is cleared only on success; SendErrorCallback re-enables send on failure but
        // leaves the text.
        activity.findViewById<EditText>(R.id.im_chat_edit).setText("")
        activity.findViewById<ImageView>(R.id.im_chat_send).isEnabled = true
    }
}
