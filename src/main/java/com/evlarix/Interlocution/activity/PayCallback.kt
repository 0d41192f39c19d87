/*
 * Handles payment-related API callbacks, where kind picks the branch and decides how the two
 * stored values are read. The WalletPayActivity constructor always uses kind 0 and puts the
 * activity in payload and the handling fee in target. The general constructor puts the activity in
 * target and a string in payload, which kind 1 reads as a phone number and other kinds as an order
 * id. onSuccess and onError cast the fields back according to kind, so kind and constructor must
 * agree.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.view.View
import app.bridge.FlutterPrefsWriter
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.UserPrefs
import app.api.ApiCallback

class PayCallback : ApiCallback<Any> {

    val kind: Int
    val target: Any
    val payload: Any

    /**
     * Kind 0 handling casts payload to WalletPayActivity, so this constructor only works with
     * kinds other than 0.
     */
    constructor(activity: BaseActivity, value: String, kind: Int) : super() {
        this.kind = kind
        this.target = activity
        this.payload = value
    }

    constructor(activity: WalletPayActivity, handlingFee: Float) : super() {
        this.kind = 0
        this.payload = activity
        this.target = handlingFee
    }

    /**
     * Kinds other than 0 and 1 show no loader.
     */
    override fun onStart() {
        when (kind) {
            0 -> {
                val a = payload as WalletPayActivity
                a.showLoading()
            }
            1 -> {
                (target as ExchangeByPhoneActivity).showLoading()
            }
        }
    }

    override fun onSuccess(data: Any) {
        when (kind) {
            0 -> {
                val json = data as JsonObject
                val a = payload as WalletPayActivity
                a.hideLoading()
                if (!a.isFinishing) {
                    // isOpen, isSupport and hasPayPassword arrive as string flags, and only "1"
                    // counts as true.
                    a.accountOpen = "1" == json.get("isOpen").asString
                    val isSupport = "1" == json.get("isSupport").asString
                    val handlingFee = target as Float
                    // Supported accounts get the pay button with the ticket. Otherwise an existing
                    // pay password leads to password input. Otherwise the password guide page
                    // opens once, and a later response without a password finishes the screen with
                    // a false result.
                    if (isSupport) {
                        val ticket = json.get("ticket").asString
                        a.showPayButton(handlingFee.toDouble(), ticket)
                    } else if ("1" == json.get("hasPayPassword").asString) {
                        a.showPasswordInput(handlingFee.toDouble())
                    } else if (a.passwordGuideShown) {
                        a.finishWithResult(false)
                    } else {
                        a.passwordGuideShown = true
                        val intent = Intent()
                        intent.setClass(a, WebBrowserActivity::class.java)
                        intent.putExtra("url", "https://m.service.example/account/pay_password")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        a.startActivity(intent)
                    }
                }
            }
            1 -> {
                val json = data as JsonObject
                val a = target as ExchangeByPhoneActivity
                a.hideLoading()

                // The new phone number is written both to the UserMsg preferences, with
                // phoneVerified set to 1, and to the FlutterSharePrefs file.
                val phone = payload as String
                val sharedPreferences = UserPrefs.getSharedPrefs("UserMsg")
                val editor = sharedPreferences.edit()
                editor.putString("phone", phone)
                editor.putInt("phoneVerified", 1)
                editor.apply()

                // The app context is filled from MyApplication if it was never set, so the !!
                // below finds a value.
                if (FlutterPrefsWriter.appContext == null) {
                    FlutterPrefsWriter.appContext = MyApplication.instance.applicationContext
                }
                val flutterPrefs = FlutterPrefsWriter.appContext!!.getSharedPreferences("FlutterSharePrefs", 4)
                val flutterEditor = flutterPrefs.edit()
                flutterEditor.putString("phone", phone)
                // commit writes synchronously on this thread, unlike the apply used for UserMsg
                // above.
                flutterEditor.commit()

                a.showToast("恭喜，更改绑定手机成功，以后请使用新手机号登录。")
                // -1 is Activity.RESULT_OK, which tells the caller the phone binding changed.
                a.setResult(-1)
                a.finish()
            }
            else -> {
                // Any other kind belongs to NewImChatActivity: status "0" hides the send button
                // and opens MasterEvaluateActivity for the order id with request code 1.
                val json = data as JsonObject
                val a = target as NewImChatActivity
                if (!a.isFinishing && "0" == json.get("status").asString) {
                    a.binding.sendButton.visibility = View.GONE
                    val intent = Intent(a, MasterEvaluateActivity::class.java)
                    intent.putExtra("orderId", payload as String)
                    a.startActivityForResult(intent, 1)
                }
            }
        }
    }

    /**
     * Kinds other than 0 and 1 ignore errors; kind 0 always finishes the wallet screen with a
     * false result after the toast.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> {
                val a = payload as WalletPayActivity
                a.hideLoading()
                a.showToast(e.msg)
                a.finishWithResult(false)
            }
            1 -> {
                val a = target as ExchangeByPhoneActivity
                a.hideLoading()
                a.showToast(e.msg)
            }
        }
    }
}
