/*
 * Routes chat callbacks to NewImChatActivity, with the mode choosing the action. Mode 1 sends an
 * image path. Mode 0 passes an IMMessage to updateRemainingCount inside a MessageAppendTask. Other
 * modes treat the argument as an adapter position and revoke that message through the NIM
 * MsgService.
 */
package com.evlarix.Interlocution.activity

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlin.Unit

class ChatCallbackFunction(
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

                activity.updateRemainingCount(MessageAppendTask(activity, imMessage))
            }

            else -> {
                val position = p1 as Int
                // A null adapter or a position at or past itemCount skips the revoke.
                if (activity.adapter != null && position < activity.adapter!!.itemCount) {
                    // A null messages list, entry or message ends the chain without revoking.
                    activity.adapter?.messages?.get(position)?.message?.let {
                        val call = NIMClient.getService(MsgService::class.java).revokeMessage(it)
                        //订阅通知--异步消息
                        call.setCallback(RevokeMessageCallback().also { it.target = activity; it.code = position })
                    }

                }

            }
        }
    }
}
