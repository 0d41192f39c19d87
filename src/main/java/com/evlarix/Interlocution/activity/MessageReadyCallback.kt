package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Callback invoked with a built message; appends it through the activity's send guard.
 */
class MessageReadyCallback(private val activity: NewImChatActivity) : (IMMessage) -> Unit {

    override fun invoke(message: IMMessage) {
        onMessageReady(message)
    }

    private fun onMessageReady(message: IMMessage) {
        // The append is handed to updateRemainingCount as a task rather than run here directly.
        activity.updateRemainingCount(MessageAppendTask(activity, message))
    }
}
