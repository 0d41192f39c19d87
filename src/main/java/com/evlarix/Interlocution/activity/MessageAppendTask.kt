package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Appends a message to the pending messages and refreshes the UI.
 */
class MessageAppendTask(
    private val activity: NewImChatActivity,
    private val message: IMMessage
) : () -> Unit {

    override fun invoke() {
        appendMessage()
    }

    private fun appendMessage() {
        // With no pending list nothing is added, but the refresh still runs.
        activity.pendingMessages?.add(message)
        activity.flushPendingMessages()
    }
}
