/*
 * Handles a failed send by logging the code, re-enabling the send button and adding a tip message
 * to the activity for code 7101 only.
 */
package com.evlarix.Interlocution.activity

import android.widget.ImageView

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.net.Logger

/**
 * Callback invoked when sending a message fails.
 */
class SendErrorCallback(private val activity: NewImChatActivity) : (Int, IMMessage) -> Unit {

    override fun invoke(code: Int, message: IMMessage) {
        onSendError(code, message)
    }

    private fun onSendError(code: Int, message: IMMessage) {
        Logger.logError(code.toString(), "======error=====")
        // The button is re-enabled for every error code, as SentMessageTask does after a
        // successful send.
        activity.findViewById<ImageView>(R.id.im_chat_send).isEnabled = true
        if (code == 7101) {
            activity.addTipMessage(message, 0)
        }
    }
}
