/*
 * Routes the result of one API request back to the screen that started it. The integer type picks
 * both the activity class that the stored activity is cast to and how the response is handled: 0
 * MasterEvaluateActivity, 1 TarotDisabuseActivity, 2 TarotDivineGameActivity, 3
 * ExchangeByPhoneActivity, 4 MyAccountActivity, 5 NewImChatActivity, 6 SplashActivity, and any
 * other value WalletActivity. onStart, onSuccess and onError all branch on this same type, so a
 * type that does not match the activity throws ClassCastException at the cast. On success the
 * payload is read as a Gson JsonObject and written into the activity's fields, views or
 * preferences. On error most branches hide loading and toast the exception message.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.api.ApiCallback
import app.bridge.FlutterPrefsWriter
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.PayTypeParser
import com.evlarix.Interlocution.api.parser.SplashParser
import com.evlarix.Interlocution.api.parser.TarotDisabuseParser
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.UserPrefs
import app.text.TextConverter2
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionHelper2
import permission.PermissionList

class ApiResponseCallback(
    private val activity: Activity,
    private val type: Int
) : ApiCallback<Any>() {
    /**
     * Every branch casts data to JsonObject, so a payload that is not an object throws before any
     * screen is touched.
     */
    override fun onSuccess(data: Any) {
        when (type) {
            0 -> {
                // MasterEvaluateActivity case
                val json = data as JsonObject
                val activity = activity as MasterEvaluateActivity
                with(activity) {
                    hideLoading()
                    showToast(json["msg"].asString)
                    // Only status "0" closes the screen with RESULT_OK. Any other status just
                    // shows the server message, and the user stays on the screen.
                    if ("0" == json["status"].asString) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
            1 -> {
                // TarotDisabuseActivity case
                val json = data as JsonObject
                val activity = activity as TarotDisabuseActivity
                with(activity) {
                    // Skips parsing when the activity is already closing, so no views or fields of
                    // a dying screen are touched.
                    if (!isFinishing) {
                        val response = try {
                            TarotDisabuseParser().parse(json.toString())
                        } catch (e: JSONException) {
                            // A parse failure is rethrown unchecked and escapes onSuccess instead
                            // of being reported through onError.
                            throw RuntimeException(e)
                        }
                        if (response != null) {
                            // The submit listener is installed again here and in onError, so a
                            // reply of either kind leaves the button wired. A null parse result
                            // changes neither the listener nor tarotResp.
                            binding.submitButton.setOnClickListener(TarotDisabuseClickListener(this, 1))
                            tarotResp = response
                        }
                    }
                }
            }
            2 -> {
                // TarotDivineGameActivity case
                val json = data as JsonObject
                val activity = activity as TarotDivineGameActivity
                with(activity) {
                    // The image URL is read only when the "img" key exists and the screen is still
                    // alive.
                    if (!isFinishing && json["img"] != null) {
                        val url = json["img"].asString
                        if (!TextUtils.isEmpty(url)) {
                            // A non-empty imagePath means the image was already handled, so only a
                            // toast is shown and nothing is shared or requested again.
                            if (imagePath.isNullOrEmpty().not()) {
                                showToast("已经保存过了")
                            } else {
                                // On API 29 and above the image is shared straight away. Below
                                // that, storage permissions are requested first, and
                                // ImagePermissionCallback receives the URL to carry on.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    shareResultImage(url)
                                } else {
                                    PermissionHelper2.request(
                                        this,
                                        PermissionList.storagePermissions,
                                        ImagePermissionCallback(this, url)
                                    )
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                // ExchangeByPhoneActivity case
                val json = data as JsonObject
                val activity = activity as ExchangeByPhoneActivity
                with(activity) {
                    hideLoading()
                    if (!isFinishing && json.has("data")) {
                        val encryptedData = json["data"].asString
                        if (!TextUtils.isEmpty(encryptedData)) {
                            try {
                                // The "data" field is decrypted with CryptoUtils.aesDecrypt and
                                // then parsed as JSON. optString leaves ticket empty when the
                                // decrypted JSON has no "ticket" key.
                                val decryptedData = CryptoUtils.aesDecrypt(encryptedData)
                                ticket = JSONObject(decryptedData).optString("ticket")
                            } catch (e: JSONException) {
                                throw RuntimeException(e)
                            }
                            var message = "验证码发送成功"
                            if (!TextUtils.isEmpty(message)) {
                                // The locale decides whether mode 0 or mode 1 of TextConverter2 is
                                // used. A null result or an exception keeps the original text.
                                val isTraditionalChinese = AppUtils.isTraditionalChinese()
                                try {
                                    if (isTraditionalChinese) {
                                        val converted = TextConverter2.convert(0, message)
                                        if (converted != null) message = converted
                                    } else {
                                        val converted = TextConverter2.convert(1, message)
                                        if (converted != null) message = converted
                                    }
                                } catch (e: Exception) {
                                    // keep the unconverted text
                                }
                            }
                            showToast(message)
                            // Message 2 goes to the activity's own handler only after a ticket has
                            // been decrypted and the toast shown.
                            handler.sendEmptyMessage(2)
                        }
                    }
                }
            }
            4 -> {
                // MyAccountActivity case
                val jsonResult = data as JsonObject
                val activity = activity as MyAccountActivity
                with(activity) {
                    hideLoading()
                    if (jsonResult.has("email")) {
                        var str = jsonResult["email"].asString
                        binding.tvGoogleNum.text = str
                        binding.tvBind.text = getString(R.string.bound)
                        str = jsonResult["email"].asString
                        // The email goes to the "UserMsg" preferences with apply, which writes
                        // asynchronously.
                        val editor = UserPrefs.getSharedPrefs("UserMsg").edit()
                        editor.putString("email", str)
                        editor.apply()

                        // Also sync to Flutter
                        val emailStr = jsonResult["email"].asString
                        // FlutterPrefsWriter.appContext is filled lazily from the application
                        // context, so this works even if nothing set it earlier.
                        if (FlutterPrefsWriter.appContext == null) {
                            FlutterPrefsWriter.appContext = MyApplication.instance.applicationContext
                        }
                        // The email is mirrored into the "FlutterSharePrefs" file with commit,
                        // which writes synchronously before the branch returns.
                        val flutterEditor = FlutterPrefsWriter.appContext.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit()
                        flutterEditor.putString("email", emailStr)
                        flutterEditor.commit()
                    }
                }
            }
            5 -> {
                // NewImChatActivity case
                val json = data as JsonObject
                // Status 0 reloads the user status. The server message is toasted whatever the
                // status.
                val status = json["status"].asInt
                val it = activity as NewImChatActivity
                if (status == 0) {
                    it.loadUserStatus()
                }
                Toast.makeText(it, json["msg"].asString, Toast.LENGTH_SHORT).show()
            }
            6 -> {
                // SplashActivity case
                val json = data as JsonObject
                val entity = try {
                    SplashParser().parse(json.toString())
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
                if (entity != null && entity.recommend != null) {
                    val recommend = entity.recommend!!
                    // The stored record is a JSON string holding the id of the last recommend
                    // shown and a "day" value. An empty default means no record yet.
                    val str = UserPrefs.getSharedPrefs("data")
                        .getString("splash_recommend_time_day", "")
                    var jsonObjectRecommendDay: org.json.JSONObject? = null
                    if (!CommonUtils.isBlank(str)) {
                        try {
                            // Malformed stored JSON is swallowed and leaves the record null, which
                            // falls through to showing the recommend.
                            jsonObjectRecommendDay = org.json.JSONObject(str!!)
                        } catch (e: JSONException) {
                        }
                    }
                    val activity = activity as SplashActivity
                    if (jsonObjectRecommendDay != null) {
                        val id = jsonObjectRecommendDay.optString("id")
                        val day = jsonObjectRecommendDay.optInt("day")
                        // A recommend with a different id from the stored one is always shown,
                        // whatever its times setting.
                        if (recommend.id != id) {
                            activity.splashType = 4
                            activity.showRecommend(recommend)
                        } else {
                            val isShow = recommend.times
                            // For the same id, times 0 always shows it, times 1 shows it only
                            // while the stored day is 0, and times 2 shows it when the stored day
                            // differs from today. For example, with times 2, a stored day of 14
                            // and today the 15th, it is shown; with a stored 15, it is not.
                            if (isShow == 0 || (isShow == 1 && day == 0) || (isShow == 2 && day != SolarDate.today().day)) {
                                activity.splashType = 4
                                activity.showRecommend(recommend)
                            }
                        }
                    } else {
                        activity.splashType = 4
                        activity.showRecommend(recommend)
                    }
                }
            }
            else -> {
                // WalletActivity case (any other type)
                val json = data as JsonObject
                val it = activity as WalletActivity
                if (it.isFinishing.not()) {
                    val response = try {
                        PayTypeParser().parse(json.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    // A null parse result or null items leaves the wallet untouched.
                    if (response != null && response.items != null) {
                        it.payTypes = response.items
                        // An empty items list takes the else branch, which hides the pay-type row
                        // and loads diamonds with -1.
                        if (it.payTypes != null && response.items.isNotEmpty()) {
                            it.diamondAdapter!!.let { adapter ->
                                val list = response.items
                                if (list.isNotEmpty()) {
                                    // addAll appends to whatever the adapter already holds rather
                                    // than replacing it.
                                    adapter.payTypes.addAll(list)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            // The first pay type becomes the current tab. Diamonds and pay info
                            // are then loaded for it.
                            val payType = it.payTypes!!.get(0)
                            it.currentTab = payType.payType
                            it.loadDiamonds(it.currentTab)
                            it.loadPayInfo(it.currentTab)
                        } else {
                            it.binding.payTypeLayout.visibility = View.GONE
                            it.loadDiamonds(-1)
                        }
                    }
                }
            }
        }
    }

    override fun onError(e: MyException) {
        // Every branch that reports the error shows e.msg. Types 5 and 6 ignore it.
        val msg = e.msg
        when (type) {
            0 -> {
                val activity = activity as MasterEvaluateActivity
                with(activity) {
                    hideLoading()
                    showToast(msg)
                }
            }
            1 -> {
                val activity = activity as TarotDisabuseActivity
                // The listener is reattached before the message is converted, so the button is
                // wired even if the toast step fails.
                activity.binding.submitButton.setOnClickListener(TarotDisabuseClickListener(activity, 1))
                var message: String = msg
                if (!TextUtils.isEmpty(message)) {
                    val isTraditionalChinese = AppUtils.isTraditionalChinese()
                    try {
                        if (isTraditionalChinese) {
                            val converted = TextConverter2.convert(0, message)
                            if (converted != null) message = converted
                        } else {
                            val converted = TextConverter2.convert(1, message)
                            if (converted != null) message = converted
                        }
                    } catch (e: Exception) {
                    }
                }
                activity.showToast(message)
            }
            2 -> {
                val activity = activity as TarotDivineGameActivity
                if (!activity.isFinishing) {
                    activity.showToast(msg)
                }
            }
            3 -> {
                val activity = activity as ExchangeByPhoneActivity
                activity.hideLoading()
                if (!activity.isFinishing) {
                    activity.showToast(msg)
                }
            }
            4 -> {
                val activity = activity as MyAccountActivity
                with(activity) {
                    hideLoading()
                    // The login view model's failure handling runs before the toast.
                    getLoginViewModel().handleFailure(this)
                    showToast(msg)
                }
            }
            6 -> {
                // SplashActivity case - do nothing on error
            }
            5 -> {
                // NewImChatActivity case - do nothing on error
            }
            else -> {
                // A failure hides both the pay-type row and the recharge explanation, then loads
                // diamonds with -1, the same fallback as an empty success.
                val activity = activity as WalletActivity
                activity.showToast(msg)
                activity.binding.payTypeLayout.visibility = View.GONE
                activity.tvRechargeExplain.visibility = View.GONE
                activity.loadDiamonds(-1)
            }
        }
    }

    override fun onStart() {
        // Only types 0, 3 and 4 show a loading indicator. Every other type, including the wallet,
        // starts with no visible change.
        when (type) {
            0 -> {
                val activity = activity as MasterEvaluateActivity
                activity.showLoading()
            }
            3 -> {
                (activity as ExchangeByPhoneActivity).showLoading()
            }
            4 -> {
                (activity as MyAccountActivity).showLoading()
            }
            6 -> {
                // SplashActivity case - do nothing
            }
        }
    }
}
