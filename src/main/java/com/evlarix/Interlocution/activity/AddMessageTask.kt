package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Appends a message to the pending messages and refreshes the UI.
 */
class AddMessageTask(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendMessage()
    }

    private fun appendMessage() {
        // Same steps as MessageAppendTask: a missing pending list skips the add but still
        // refreshes.
        activity.pendingMessages?.add(message)
        activity.flushPendingMessages()
    }
}
