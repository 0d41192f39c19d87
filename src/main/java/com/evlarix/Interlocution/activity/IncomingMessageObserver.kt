/*
 * Handles batches of received IM messages from the NIM SDK observer, chosen by mode. Mode 0 runs
 * at application level: it bumps notice counters, posts red-dot events and uses only the batch's
 * last message. With that message it alerts the user when no chat screen is in front, and it acts
 * on silent custom attachments (analytics, wallet reload). It ends by setting a chat refresh flag.
 * Any other mode queues the batch on the open chat screen and flushes it at once.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.ContextWrapper
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import com.google.firebase.analytics.FirebaseAnalytics
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.EventMessage
import com.evlarix.Interlocution.entity.AppNoticeMessage
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment
import com.evlarix.Interlocution.uikit.attachment.SilentAttachment
import com.evlarix.Interlocution.utils.ActivityStack
import com.evlarix.Interlocution.utils.setString
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import app.text.span.NoticeDialogHelper
import app.api.ApiCallback
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.net.MyException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class IncomingMessageObserver(
    val context: ContextWrapper,
    val mode: Int
) : Observer<Any?>, Serializable {
    override fun onEvent(data: Any?) {
        when (mode) {
            0 -> {
                // Unchecked cast, so data must be a List of IMMessage. The context must be
                // MyApplication or the next line throws.
                val messages = data as List<IMMessage>
                val appContext = context as MyApplication
                // current can be null when no activity is on the stack.
                val currentActivity = ActivityStack.instance.current
                // An empty batch changes nothing, not even the refresh flag at the end.
                if (messages.isNotEmpty()) {
                    MyApplication.instance.setNoticeCount(11, 1)
                    MyApplication.instance.setNoticeCount(13, 1)
                    EventBus.getDefault().post(EventMessage("maintab_update_giftdot"))
                    EventBus.getDefault().post(EventMessage("REDDOT_MYCONSULT"))
                    // Earlier messages of a batch only count toward the counters and events above.
                    // The alert and the silent handling use just this last one.
                    val lastMessage = messages[messages.size - 1]
                    // An open chat screen shows the message itself
                    if (currentActivity !is NewImChatActivity) {
                        // When MyApplication.isRegistered is false a text notice is shown. When it
                        // is true the phone vibrates and rings instead.
                        if (!MyApplication.isRegistered) {
                            val m = AppNoticeMessage()
                            var msgContent: String
                            m.setDuration(2500L)
                            m.setTitle(appContext.getString(R.string.private_news))
                            // Every notice body starts as the sender nick followed by " : ". For
                            // example, nick Ann with text hi gives "Ann : hi".
                            val ts = StringBuilder()
                            ts.append(lastMessage.getFromNick() + " : ")
                            msgContent = ts.toString()
                            // A custom message whose attachment is null, or of a type not listed
                            // here (such as silent), shows no notice.
                            if (lastMessage.getMsgType() == MsgTypeEnum.custom) {
                                if (lastMessage.getAttachment() != null) {
                                    // The attachment must be a CustomAttachment, or this cast
                                    // throws.
                                    val type = (lastMessage.getAttachment() as CustomAttachment).getType()
                                    if ("card" == type) {
                                        msgContent = msgContent + appContext.getString(R.string.card)
                                        m.setBody(msgContent)
                                        m.setSessionId(lastMessage.getSessionId())
                                        NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                                    } else if ("image" == type) {
                                        msgContent = msgContent + appContext.getString(R.string.photo_news)
                                        m.setBody(msgContent)
                                        m.setSessionId(lastMessage.getSessionId())
                                        NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                                    } else if ("chat" == type || "invite_chat" == type) {
                                        msgContent = msgContent + appContext.getString(R.string.invite_you_to_a_call)
                                        m.setBody(msgContent)
                                        m.setSessionId(lastMessage.getSessionId())
                                        NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                                    } else if ("href" == type) {
                                        msgContent = msgContent + appContext.getString(R.string.customer_service_news)
                                        m.setBody(msgContent)
                                        m.setSessionId(lastMessage.getSessionId())
                                        NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                                    } else if ("service" == type) {
                                        // A service attachment must also be a MyCustomAttachment.
                                        // Its title, not fixed text, follows the nick.
                                        val attachment = lastMessage.getAttachment() as MyCustomAttachment
                                        msgContent = msgContent + attachment.getTitle()
                                        m.setBody(msgContent)
                                        m.setSessionId(lastMessage.getSessionId())
                                        NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                                    }
                                }
                            } else {
                                // Non-custom messages append their plain content after the nick.
                                msgContent = msgContent + lastMessage.getContent()
                                m.setBody(msgContent)
                                m.setSessionId(lastMessage.getSessionId())
                                NoticeDialogHelper.SingletonHolder.instance.showNotice(m)
                            }
                        } else {
                            // Pattern: no delay, 300 ms on, 300 ms off, 300 ms on. The -1 passed
                            // to vibrate plays it once, without repeating.
                            val pattern = longArrayOf(0, 300, 300, 300)
                            // The force-unwrap throws if the activity stack is empty.
                            val vibrator = currentActivity!!.getSystemService("vibrator") as Vibrator
                            vibrator.vibrate(pattern, -1)
                            // Uri type 2 is RingtoneManager.TYPE_NOTIFICATION. If no ringtone can
                            // be made, nothing plays.
                            val ringtone = RingtoneManager.getRingtone(currentActivity, RingtoneManager.getDefaultUri(2))
                            ringtone?.play()
                        }
                    }
                    // Silent attachments are handled whatever screen is in front and whatever the
                    // registered flag.
                    if (lastMessage.getMsgType() == MsgTypeEnum.custom &&
                        lastMessage.getAttachment() != null &&
                        "silent" == (lastMessage.getAttachment() as CustomAttachment).getType()
                    ) {
                        // The attachment must also be a SilentAttachment. A null customSilentInfo
                        // is ignored.
                        val customSilentInfo = (lastMessage.getAttachment() as SilentAttachment).customSilentInfo
                        if (customSilentInfo != null) {
                            // Logs a Firebase purchase event, passing currency and value as
                            // strings.
                            if ("purchase_event" == customSilentInfo.alias) {
                                val params = Bundle().apply {
                                    putString("currency", customSilentInfo.currency)
                                    putString("value", customSilentInfo.value)
                                }
                                FirebaseAnalytics.getInstance(appContext).logEvent("purchase", params)
                            }
                            // First recharge sets the wallet layout flag and fetches the wallet,
                            // requested on the IO scheduler and observed on the main thread.
                            if ("first_recharge_event" == customSilentInfo.alias) {
                                setString("updateWalletLayout", "updateWalletLayout")
                                // ChatResultHandler with kind 3 receives the fetched wallet
                                // fields.
                                val onResult = ChatResultHandler(appContext, 3)
                                val apiClient = ApiClient.instance
                                // A new Retrofit instance is built for each event, reusing
                                // ApiClient's OkHttp client, Gson and base URL.
                                val apiService = Retrofit.Builder()
                                    .client(apiClient.okHttpClient)
                                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                    .baseUrl(ApiClient.BASE_URL)
                                    .build()
                                    .create(ApiService::class.java)
                                apiService.getWallet()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : ApiCallback<WalletEntity>() {
                                        // As ApiResultHandler's profile kind: the balance (as
                                        // text) and the free-chat flag go to onResult.
                                        override fun onSuccess(t: WalletEntity) {
                                            onResult(t.balance.toString(), t.is_freeChat)
                                        }
                                        // A failed wallet fetch is dropped with no retry or
                                        // message.
                                        override fun onError(apiException: MyException) {}
                                        override fun onStart() {}
                                    })
                            }
                        }
                    }
                    // Set after every non-empty batch, whatever the message types.
                    setString("refresh_chat_message_data", "refresh_chat_message_data")
                }
            }
            else -> {
                // A null or empty batch is ignored.
                val messages = data as List<IMMessage>?
                if (messages != null && !messages.isEmpty()) {
                    // The context must be the chat activity, or this cast throws.
                    val chatActivity = context as NewImChatActivity
                    val pending = chatActivity.pendingMessages
                    // If pendingMessages is null the batch is lost, but the flush still runs.
                    pending?.addAll(messages)
                    chatActivity.flushPendingMessages()
                }
            }
        }
    }
}
