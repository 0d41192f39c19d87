/*
 * Runs one of four deferred actions chosen by actionId when invoked as a no-argument Kotlin
 * function. Each branch casts the held FragmentActivity to the screen type it serves, so a
 * mismatched pair throws ClassCastException. The branches cover first-launch device login on the
 * guide screen, sending the typed chat text as a P2P instant message, switching a reminder toggle
 * on and refreshing the wallet balance.
 */
package com.evlarix.Interlocution.activity

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.MessageRequestCallback
import com.evlarix.Interlocution.utils.PushPayloadUtils
import com.evlarix.Interlocution.utils.UserPrefs

class ActivityInvokeAction(@JvmField val activity: FragmentActivity, @JvmField val actionId: Int) :
    () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> {
                val idx = GuideActivity.START_INDEX
                val prefs = UserPrefs.getSharedPrefs("isFirstJoinApp")
                val isFirst = prefs.getBoolean("isFirstJoinApp", true)
                // Acts only on the first app launch, and only if a device login is pending or a
                // non-empty deep link value is stored.
                if (isFirst) {
                    val selfRef = activity as GuideActivity
                    val willAutoLogin = selfRef.pendingDeviceLogin
                    if (!willAutoLogin) {
                        val prefsDeep = UserPrefs.getSharedPrefs("deepLinkValue")
                        val deepLink = prefsDeep.getString("deepLinkValue", "")
                        if (deepLink!!.length <= 0) {
                            return
                        }
                    }
                    // The pending flag is cleared and the agreement icon shown as checked before
                    // logging in.
                    selfRef.pendingDeviceLogin = false
                    selfRef.binding.ivAgreement.setImageResource(R.drawable.check_detail)
                    val mIsLoginInProgress = selfRef.loginInProgress
                    // The loginInProgress flag is set before loginWithDevice runs, so repeated
                    // invocations start only one login.
                    if (!mIsLoginInProgress) {
                        selfRef.loginInProgress = true
                        selfRef.shouldShowAgreement = false
                        selfRef.loginWithDevice()
                    }
                }
            }

            1 -> {
                val inputText = activity as NewImChatActivity
                val binding = inputText.binding
                // The send icon is disabled before sending, so a second tap cannot send the same
                // text twice.
                binding.secondPanelIcon.setEnabled(false)
                val instance = PushPayloadUtils.instance
                val sessionId = inputText.sessionId
                val inputContent = inputText.binding.messageInput.getText().toString()
                val successListener = ChatActionHandler(inputText, 0)
                val failListener = ChatResultHandler(inputText, 1)
                // Nothing is sent when the session id or the input is empty.
                if (!sessionId.isNullOrEmpty() && !inputContent.isNullOrEmpty()) {
                    // This exact input switches on the agent flag instead of being sent
                    if ("*1216*" == inputContent) {
                        UserPrefs.getSharedPrefs("isSetAgentes").edit()
                            .putBoolean("isSetAgentes", true).apply()
                        Toast.makeText(MyApplication.instance, "代理开启", Toast.LENGTH_SHORT).show()
                    } else {
                        val message = MessageBuilder.createTextMessage(
                            sessionId,
                            SessionTypeEnum.P2P,
                            inputContent
                        )
                        // The session id is added to the message's push payload before it goes to
                        // the message service.
                        PushPayloadUtils.addSessionIdToPushPayload(message)
                        // The second argument to sendMessage is false; the callback routes success
                        // to ChatActionHandler and failures, with their code and message, to
                        // ChatResultHandler.
                        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
                            .setCallback(MessageRequestCallback(successListener, message) { code, msg -> failListener(code, msg) })
                    }
                }
            }

            2 -> {
                val toggle = activity as RemindSettingActivity
                val binding = toggle.binding
                binding.toggleButton.setChecked(true)
            }

            else -> {
                val requestCode = WalletActivity.REQUEST_CODE
                val callback = activity as WalletActivity
                // The true argument is passed to refreshBalance on the wallet screen.
                callback.refreshBalance(true)
            }
        }
    }
}
