/*
 * Handles a failed resend by adding a tip message to the activity, but only for error code 7101;
 * every other code is ignored.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Callback invoked when sending a message fails.
 */
class ResendErrorCallback(private val activity: NewImChatActivity) : (Int, IMMessage) -> Unit {

    override fun invoke(code: Int, message: IMMessage) {
        onResendError(code, message)
    }

    private fun onResendError(code: Int, message: IMMessage) {
        if (code == 7101) {
            activity.addTipMessage(message, 0)
        }
    }
}
