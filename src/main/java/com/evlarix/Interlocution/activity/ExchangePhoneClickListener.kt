/*
 * Handles taps on the change-phone screen: mode 0 clears the phone field, and any other mode
 * validates the form and sends it to the server. The phone number is checked before the code, and
 * each missing value shows a prompt that has been converted for the user's Chinese script. Whether
 * the form is a first verification or a change of number depends on whether the activity already
 * holds a phone token. Both paths need the activity's ticket and country code. The request runs on
 * the io scheduler, and PayCallback receives the result on the main thread.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View

import com.google.gson.JsonObject
import com.evlarix.Interlocution.entity.ChangePhoneBody
import com.evlarix.Interlocution.entity.VerifyPhoneBody
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2 as ChineseConverter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The mode is fixed when the listener is built, so each button gets its own instance.
 */
class ExchangePhoneClickListener(private val activity: ExchangeByPhoneActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // Only the phone field is cleared, and the code field keeps its text.
            0 -> activity.binding.phoneInput.setText("") // 清空输入框内容
            else -> {
                // Both values are trimmed, so input made only of spaces counts as empty below.
                val code: String = activity.binding.codeInput.text.toString().trim()
                val phone: String = activity.binding.phoneInput.text.toString().trim()
                // The phone is checked first, so when both fields are empty the user sees only the
                // phone prompt.
                if (TextUtils.isEmpty(phone)) {
                    var message = ""
                    val text = "请输入手机号"
                    if (!TextUtils.isEmpty(text)) {
                        // The converter is given 0 when AppUtils reports traditional Chinese and 1
                        // otherwise.
                        val traditional = AppUtils.isTraditionalChinese()
                        var converted = text
                        try {
                            // If the converter returns null or throws, the original literal is
                            // shown unchanged.
                            val result = ChineseConverter.convert(if (traditional) 0 else 1, text)
                            if (result != null) {
                                converted = result
                            }
                        } catch (e: Exception) {
                        }
                        message = converted
                    }
                    activity.showMessage(message)
                } else if (TextUtils.isEmpty(code)) {
                    var message = ""
                    val text = "请输入验证码"
                    if (!TextUtils.isEmpty(text)) {
                        val traditional = AppUtils.isTraditionalChinese()
                        var converted = text
                        try {
                            val result = ChineseConverter.convert(if (traditional) 0 else 1, text)
                            if (result != null) {
                                converted = result
                            }
                        } catch (e: Exception) {
                        }
                        message = converted
                    }
                    activity.showMessage(message)
                } else {
                    // This stays null when the ticket or the country code is missing, and then the
                    // click sends nothing and shows no message.
                    val verifyRequest: Observable<JsonObject>?
                    val phoneToken = activity.phoneToken
                    // With no phone token the number is being verified; with a token it is being
                    // changed to a new one.
                    if (phoneToken.isNullOrEmpty()) {
                        val ticket = activity.ticket
                        if (ticket != null) {
                            // A null country code makes the body null, so no request is built.
                            val body = activity.countryCode?.let {
                                VerifyPhoneBody(it, phone, code, ticket)
                            }
                            verifyRequest = body?.let {
                                // A new Retrofit service is built on each click, using ApiClient's
                                // shared HTTP client, Gson instance and base URL.
                                val apiClient = ApiClient.instance
                                Retrofit.Builder()
                                    .client(apiClient.client)
                                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                    .baseUrl(ApiClient.baseUrl)
                                    .build()
                                    .create(ApiService::class.java)
                                    .postVerifyPhone(it)
                            }
                        } else {
                            verifyRequest = null
                        }
                    } else {
                        // This mirrors the branch above, but sends a ChangePhoneBody to the change
                        // endpoint.
                        val ticket = activity.ticket
                        if (ticket != null) {
                            val body = activity.countryCode?.let {
                                ChangePhoneBody(it, phone, code, ticket)
                            }
                            verifyRequest = body?.let {
                                val apiClient = ApiClient.instance
                                Retrofit.Builder()
                                    .client(apiClient.client)
                                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                    .baseUrl(ApiClient.baseUrl)
                                    .build()
                                    .create(ApiService::class.java)
                                    .postChangePhone(it)
                            }
                        } else {
                            verifyRequest = null
                        }
                    }
                    // The safe calls skip the whole chain when no request was built; PayCallback
                    // gets the trimmed phone and the fixed argument 1.
                    verifyRequest?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(PayCallback(activity, phone, 1))
                }
            }
        }
    }
}
