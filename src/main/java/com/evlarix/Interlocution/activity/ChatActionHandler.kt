/*
 * Routes chat callbacks to NewImChatActivity, with the mode choosing the action. Mode 1 sends the
 * image at the given path. Mode 0 wraps an IMMessage in a SentMessageTask for
 * updateRemainingCount. Any other mode reloads the user status only if a call was pending.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlin.Unit

class ChatActionHandler(
    private val activity: NewImChatActivity,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {

        when (mode) {
            1 -> {
                val path = p1 as String
                activity.sendImage(path)
            }

            0 -> {
                val imMessage = p1 as IMMessage
                activity.updateRemainingCount(SentMessageTask(activity, imMessage))
            }

            else -> {
                val path = p1 as String
                if (activity.isCall) {
                    // isCall is cleared before the reload, so a repeated callback does not reload
                    // again.
                    activity.isCall = false
                    activity.loadUserStatus()
                }
            }
        }
    }


}
