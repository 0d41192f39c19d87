/*
 * Drives NewAuthCodeActivity through a request that sends an SMS code. Loading is shown at start
 * and hidden on success or error, and nothing more happens once the activity is finishing. A
 * success starts the countdown and logs an analytics event. If the response carries a non-empty
 * data string, it is decrypted, its ticket is stored on the activity, and a converted notice is
 * shown. A 428 error opens a confirm dialog carrying VoiceCodeTask, and other errors show the
 * server message.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.DialogUtils
import org.json.JSONException
import org.json.JSONObject
import app.text.TextConverter2

class SmsSendCallback(private val activity: NewAuthCodeActivity) :
    ApiCallback<JsonObject>() {

    override fun onStart() {
        activity.showLoading()
    }

    override fun onSuccess(response: JsonObject) {
        activity.hideLoading()
        // hideLoading runs before the finishing check, so the indicator is dismissed even while
        // the screen closes.
        if (activity.isFinishing) return
        activity.unusedCounter++
        activity.binding!!.countDownView.startCountDown()
        activity.firebaseAnalytics!!.logEvent("click_sms_send", null)
        // The countdown and the analytics event come before this check, so they run even when the
        // response has no data.
        if (response.has("data")) {
            val data = response["data"].asString
            if (!TextUtils.isEmpty(data)) {
                try {
                    val dataObject = JSONObject(CryptoUtils.decrypt(data))
                    // optString yields an empty string when the decrypted object has no ticket.
                    activity.ticket =
                        dataObject.optString("ticket")
                    // Converted with 0 (to traditional) when isTraditionalChinese is true, otherwise 1. A null result or
                    // any exception keeps the original text.
                    var text = "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f"
                    val isChinese = AppUtils.isTraditionalChinese()
                    try {
                        val converted = if (isChinese) {
                            TextConverter2.convert(0, text)
                        } else {
                            TextConverter2.convert(1, text)
                        }
                        if (converted != null) {
                            text = converted
                        }
                    } catch (ignored: Exception) {
                    }
                    activity.showMessage(text)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }

        }

    }

    override fun onError(e: MyException) {
        activity.hideLoading()
        if (activity.isFinishing) return
        // On 428 the dialog shows e.message with an empty title, and only the button label is
        // converted; VoiceCodeTask(activity, 1) is passed as the dialog's callback.
        if (e.code == 428) {
            val message = e.message
            var ok = "\u786e\u5b9a"
            val isChinese = AppUtils.isTraditionalChinese()
            try {
                val converted = if (isChinese) {
                    TextConverter2.convert(0, ok)
                } else {
                    TextConverter2.convert(1, ok)
                }
                if (converted != null) {
                    ok = converted
                }
            } catch (ignored: Exception) {
            }
            DialogUtils.showConfirmDialog(activity, "", message, ok, VoiceCodeTask(activity, 1))
        } else {
            // A null msg becomes an empty string, which skips conversion and is still shown.
            var message: String = e.msg ?: ""
            if (!TextUtils.isEmpty(message)) {
                val isChinese = AppUtils.isTraditionalChinese()
                try {
                    val converted = if (isChinese) {
                        TextConverter2.convert(0, message)
                    } else {
                        TextConverter2.convert(1, message)
                    }
                    if (converted != null) {
                        message = converted
                    }
                } catch (ignored: Exception) {
                }
            }
            activity.showMessage(message)
        }
    }
}
