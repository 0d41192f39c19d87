/*
 * Handles clicks on the auth-code screen, choosing the action by the type fixed at construction.
 * Type 0 shows a confirm dialog telling the user the code will arrive by phone call. Any other
 * type validates the phone and code fields, then submits. The submit path reads and writes state
 * on the activity (phone, ticket, mode, countryCode) and needs a non-empty ticket. With that
 * ticket it either hands off to activity.verifyCode when mode is 2, or for mode 0 posts an
 * encrypted login body off the main thread and delivers the result to an ActivityCallback on the
 * main thread.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View

import com.evlarix.Interlocution.entity.EaseLoginBody

import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.ChatViewHelper
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.PrefsManager
import app.text.TextConverter2

import app.api.ApiClient
import app.api.ApiService

import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit

/**
 * type selects the click behaviour: 0 opens the voice-code dialog, and every other value runs the
 * validate-and-submit path.
 */
class NewAuthCodeClickListener(
    val activity: NewAuthCodeActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.type) {
            0 -> {
                // Localized text; falls back to the source text when conversion fails
                var message = ""
                if (!TextUtils.isEmpty("点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电")) {
                    var translated = "点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电"
                    // The converter direction follows isTraditionalChinese; a null result or a
                    // thrown exception leaves the simplified source text in place.
                    val primary = AppUtils.isTraditionalChinese()
                    try {
                        val converted: String?
                        if (primary) {
                            converted = TextConverter2.convert(0, "点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电")
                        } else {
                            converted = TextConverter2.convert(1, "点击确认按钮之后，问问塔罗将通过电话告知您验证码，请注意接听来电")
                        }
                        if (converted != null) {
                            translated = converted
                        }
                    } catch (e: Exception) {
                    }
                    message = translated
                }

                // The dialog has an empty title; confirming runs VoiceCodeTask for this activity,
                // while cancelling has no listener and just closes.
                DialogUtils.showConfirmDialog(this.activity, "", message, "确认", VoiceCodeTask(this.activity, 0), "取消", null)
            }
            else -> {
                val activity: NewAuthCodeActivity = this.activity

                // The trim removes every leading and trailing character at or below space, control
                // characters included. The result is stored on activity.phone even when empty, so
                // later steps and the login request read this same value.
                activity.phone = activity.binding!!.etPhone.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(activity.phone)) {
                    var message = ""
                    if (!TextUtils.isEmpty("请输入手机号")) {
                        var translated = "请输入手机号"
                        val primary = AppUtils.isTraditionalChinese()
                        try {
                            val converted: String?
                            if (primary) {
                                converted = TextConverter2.convert(0, "请输入手机号")
                            } else {
                                converted = TextConverter2.convert(1, "请输入手机号")
                            }
                            if (converted != null) {
                                translated = converted
                            }
                        } catch (e: Exception) {
                        }
                        message = translated
                    }

                    activity.showToast(message)
                } else {
                    // Unlike the phone, the code stays local and is only passed on to verifyCode
                    // or the request body.
                    val code: String = activity.binding!!.etCode.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(code)) {
                        var message = ""
                        if (!TextUtils.isEmpty("请输入验证码")) {
                            var translated = "请输入验证码"
                            val primary = AppUtils.isTraditionalChinese()
                            try {
                                val converted: String?
                                if (primary) {
                                    converted = TextConverter2.convert(0, "请输入验证码")
                                } else {
                                    converted = TextConverter2.convert(1, "请输入验证码")
                                }
                                if (converted != null) {
                                    translated = converted
                                }
                            } catch (e: Exception) {
                            }
                            message = translated
                        }

                        activity.showToast(message)
                    } else {
                        // Without a ticket the click does nothing at all: no toast, and the
                        // keyboard stays open.
                        if (!TextUtils.isEmpty(activity.ticket)) {
                            ChatViewHelper.instance.hideKeyboard(activity, activity.binding!!.etCode)
                            // Mode 2 verifies through the activity, mode 0 builds a login request
                            // here, and any other mode value ends without action.
                            if (activity.mode == 2) {
                                activity.verifyCode(code, false)
                            } else {
                                val mode: Int = activity.mode
                                if (mode == 0) {
                                    // A JSONException from any put is swallowed, so a failure
                                    // sends no request and shows no message.
                                    try {
                                        val json = JSONObject()
                                        json.put("countryCode", activity.countryCode)
                                        json.put("phone", activity.phone)
                                        json.put("code", code)
                                        json.put("ticket", activity.ticket)
                                        // utm_value is added only when the stored promote value is
                                        // non-empty; for example, an empty value yields a body
                                        // with just the four fixed keys.
                                        if (!TextUtils.isEmpty(PrefsManager.getPromoteUtmValue())) {
                                            json.put("utm_value", PrefsManager.getPromoteUtmValue())
                                        }

                                        // The whole JSON string is encrypted and sent as the
                                        // single field of EaseLoginBody; a null from encrypt makes
                                        // !! throw, which the JSONException catch does not cover.
                                        val encrypted = CryptoUtils.encrypt(json.toString())
                                        val apiClient = ApiClient.instance
                                        // Each submit builds a fresh Retrofit and service from the
                                        // shared ApiClient's HTTP client, Gson instance and base
                                        // URL.
                                        val builder = Retrofit.Builder()
                                            .client(apiClient.client)
                                            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(apiClient.gson))
                                            .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
                                            .baseUrl(ApiClient.baseUrl)
                                        val service = builder.build().create(ApiService::class.java)
                                        // The call runs on the io scheduler and the result is
                                        // observed on the Android main thread, so ActivityCallback
                                        // can update the activity's views.
                                        service.postEaseLogin(EaseLoginBody(encrypted!!)).subscribeOn(Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ActivityCallback(activity, 1))
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
