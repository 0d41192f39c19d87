/*
 * Acts as a two-argument function whose meaning depends on mode, used as a callback for
 * instant-message sending and recharge results. Mode 0 builds and sends an audio message and
 * routes its failure to a new handler in mode 2. Modes 1 and 2 report a failed send; mode 1 also
 * re-enables the send button. The last mode opens the recharge success screen through a deep link.
 * The return value is Unit for the chat modes and null for the deep link.
 */
package com.evlarix.Interlocution.activity

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.evlarix.Interlocution.utils.MessageRequestCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.PushPayloadUtils
import java.io.File

/**
 * 聊天相关回调，行为由 [mode] 区分：
 * - 0：发送语音消息，参数为 (File, Long)
 * - 1：发送失败，恢复发送按钮并提示，参数为 (Int, IMMessage)
 * - 2：发送失败提示，参数为 (Int, IMMessage)
 * - 其他：打开充值成功页面，参数为 (String, Int)
 */
class ChatResultHandler(
    private val wrapper: ContextWrapper,
    private val mode: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (mode) {
            0 -> {
                val voiceFile = first as File?
                val duration = second as Long
                PushPayloadUtils.instance
                val activity = wrapper as NewImChatActivity
                val sessionId = activity.sessionId
                val onSuccess = ChatCallbackFunction(activity, 0)
                val onFailed = ChatResultHandler(activity, 2)
                // Nothing is sent when the session id is null or empty or no file is given; the
                // session id is added to the message's push payload before it goes out.
                if (sessionId != null && sessionId.isNotEmpty() && voiceFile != null) {
                    val message = MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, voiceFile, duration)
                    PushPayloadUtils.addSessionIdToPushPayload(message)
                    // ChatCallbackFunction in mode 0 handles success, and the lambda hands its
                    // code and message to the mode 2 handler. A failed voice send therefore shows
                    // a tip or toast but leaves the send button as it is.
                    NIMClient.getService(MsgService::class.java).sendMessage(message, false)
                        .setCallback(MessageRequestCallback(onSuccess, message) { code, msg -> onFailed(code, msg) })
                }
                return Unit
            }
            1 -> {
                val code = first as Int
                val message = second as IMMessage
                val text = code.toString()
                if (text != null) {
                    android.util.Log.e("======error=====", text)
                }
                val activity = wrapper as NewImChatActivity
                // Re-enabling the button lets the user retry after a failed send; mode 2 reports
                // the same way but skips this step.
                activity.binding.sendButton.isEnabled = true
                // Code 7101 goes to addTipMessage with no toast. Any other code is put
                // into the send_failure format string.
                if (code == 7101) {
                    activity.addTipMessage(message, 0)
                } else {
                    val format = activity.getString(R.string.send_failure)
                    Toast.makeText(activity, String.format(format, code), Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            2 -> {
                val code = first as Int
                val message = second as IMMessage
                val activity = wrapper as NewImChatActivity
                if (code == 7101) {
                    activity.addTipMessage(message, 0)
                } else {
                    val format = activity.getString(R.string.send_failure)
                    Toast.makeText(activity, String.format(format, code), Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            else -> {
                val diamond = first as String?
                val freeChat = second as Int?
                val context: Context = wrapper as MyApplication
                val intent = Intent("android.intent.action.VIEW")
                // Limiting the intent to this app's package keeps the deep link inside the app.
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context, not an activity.
                intent.setPackage(context.packageName)
                intent.data = Uri.parse(context.resources.getString(R.string.scheme) + "://rechargesuccess")
                intent.putExtra("diamond", diamond)
                intent.putExtra("is_freeChat", freeChat)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                return null
            }
        }
    }
}
