/*
 * On a successful send, hands a SentMessageTask to the activity's updateRemainingCount instead of
 * appending directly; that task appends the message, clears the input and re-enables the send
 * button.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Callback invoked when a message is sent.
 */
class SendMessageCallback(private val activity: NewImChatActivity) : (IMMessage) -> Unit {

    override fun invoke(message: IMMessage) {
        onSendMessage(message)
    }

    private fun onSendMessage(message: IMMessage) {
        activity.updateRemainingCount(SentMessageTask(activity, message))
    }
}
