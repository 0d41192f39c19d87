/*
 * Runs one UI action on a BaseActivity, chosen by mode. Mode 0 turns the chat input into a P2P
 * text message for the chat screen. Mode 1 turns the reminder switch on. Any other mode shows
 * loading on the tarot screen. Each branch casts the activity to its own type, so a mismatched
 * pair throws ClassCastException.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class ActivityActionFunction(
    val activity: BaseActivity,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val activity = activity as NewImChatActivity
                val sessionId = activity.sessionId
                // Nothing is sent unless both the session id and the typed text are non-empty.
                if (sessionId != null && sessionId.isNotEmpty() && activity.binding.messageInput.text.toString().isNotEmpty()) {
                    val message = MessageBuilder.createTextMessage(
                        activity.sessionId,
                        SessionTypeEnum.P2P,
                        activity.binding.messageInput.text.toString()
                    )
                    // The built message is force-unwrapped and handed to addTipMessage with 1 as
                    // its second argument.
                    activity.addTipMessage(message!!, 1)
                }
            }
            1 -> {
                val activity = activity as RemindSettingActivity
                activity.binding.toggleButton.isChecked = true
            }
            else -> {
                (activity as TarotSignActivity).showLoading()
            }
        }
    }
}
