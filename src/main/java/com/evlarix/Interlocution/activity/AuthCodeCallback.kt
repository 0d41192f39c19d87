/*
 * Reports the progress of a request made from NewAuthCodeActivity. onStart shows the loading view,
 * and onSuccess or onError hides it again. On success the response's ticket is stored on the
 * activity, a localized toast is shown and an analytics event is logged. On error the exception's
 * message is shown and the activity's countDownTimer is cancelled.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import app.api.ApiCallback
import app.text.TextConverter2 as TextConverter

class AuthCodeCallback(
    private val activity: NewAuthCodeActivity
) : ApiCallback<JsonObject>() {

    override fun onStart() {
        activity.showLoading()
    }

    override fun onSuccess(any: JsonObject) {
        val json = any as JsonObject
        activity.run {
            hideLoading()
            // Loading is hidden even when the activity is finishing, but in that case the ticket,
            // toast and event are all skipped.
            if (!isFinishing) {
                // Gson's get returns null for a missing ticket member, so asString would then
                // throw.
                ticket = json["ticket"].asString
                // convert the message text for the current locale
                var message = "验证码发送成功"
                if (TextUtils.isEmpty(message)) {
                    message = ""
                } else {
                    val simplified = AppUtils.isTraditionalChinese()
                    try {
                        // Mode 0 (to traditional) is used for traditional Chinese, mode 1
                        // otherwise; a null result keeps the original text.
                        val converted = if (simplified) {
                            TextConverter.convert(0, message)
                        } else {
                            TextConverter.convert(1, message)
                        }
                        if (converted != null) {
                            message = converted
                        }
                    } catch (e: Exception) {
                        // keep the unconverted text
                    }
                }
                showToast(message)
                // The !! throws if the activity has no firebaseAnalytics instance set.
                firebaseAnalytics!!.logEvent("click_sms_voice_send", null)
            }
        }
    }

    override fun onError(e: MyException) {
        activity.run {
            hideLoading()
            showToast(e.msg)
            // The !! throws if the activity has no countDownTimer set.
            countDownTimer!!.cancel()
        }
    }
}
