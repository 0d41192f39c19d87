/*
 * Runs the entry screen where a user signs in either with Google through LoginViewModel or
 * anonymously with the device identifier, and then moves on to MainFrameActivity. onCreate wires
 * the buttons, starts the pager fade and subscribes to the view model's state and event flows,
 * while onWindowFocusChanged shows a one-time consent popup until the user agrees. Both login
 * paths build a Retrofit ApiService from the shared ApiClient, post a body, parse the reply with
 * SnsInfoParser, store it through LoginSessionUtils and end in gotoMain. The loading overlay is
 * driven both by the view model's state and by each request's callbacks, and the screen finishes
 * itself on a disagree tap, a kill event or a completed login.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.SnsInfoResp
import com.evlarix.Interlocution.api.parser.SnsInfoParser
import com.evlarix.Interlocution.entity.DataBody
import com.evlarix.Interlocution.entity.SnsLoginBody2
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.googlelogin.LoginViewModel
import com.evlarix.Interlocution.utils.observeStringForever
import com.evlarix.Interlocution.utils.observeStringOnce
import com.evlarix.Interlocution.utils.AgreementSpan
import com.evlarix.Interlocution.utils.WebBrowserSpan
import com.umeng.analytics.MobclickAgent
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.GuideBinding
import text.TextConverter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class GuideActivity : BaseActivity() {

    lateinit var binding: GuideBinding
    var firstLaunch = true
    /**
     * Makes onWindowFocusChanged run the consent check only on the first focus gain of this
     * activity instance; it is cleared before the check runs.
     */
    var shouldShowAgreement = true
    /**
     * Obtained through viewModels(), so the same instance, and its flows, outlives configuration
     * changes of this activity.
     */
    val loginViewModel: LoginViewModel by viewModels()
    /**
     * Set true by a "deviceLogin" string event, and cleared when a device login succeeds or a
     * Google login fails.
     */
    var loginInProgress = false
    var pendingDeviceLogin = false


    companion object {
        const val START_INDEX = 0
    }

    var retryCount = 0


    /**
     * Only request code 2 is handled: if the stored account has a non-empty login, the view model
     * is asked to log out. Any exception from reading the account or logging out is caught and
     * dropped, so this result cannot crash the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> try {
                if (!TextUtils.isEmpty(PrefsManager.getUserAccountInfo().login)) {
                    loginViewModel.logout(this)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GuideBinding.inflate(layoutInflater)

        setContentView(binding.root)

        MobclickAgent.onEvent(this, "First_Login", "view")
        MobclickAgent.onEvent(this, "GuideStart")

        // The labels are built from HTML so the <u> tags render as underlined text; each string
        // passes through TextConverter.convert before Html.fromHtml parses it.
        binding.tvEnter.text =
            Html.fromHtml(TextConverter.convert("<u>先去看看</u>"))
        binding.tvAgreement.text = Html.fromHtml(
            TextConverter.convert("我已阅读并同意  “<u>用户协议</u>”、")
        )
        binding.tvPrivacyAgreement.text =
            Html.fromHtml(TextConverter.convert("“<u>隐私协议</u>”"))
        binding.buttonLayout.visibility = View.VISIBLE

        // The phone icon, the "enter" label and the device-login label all start the same device
        // login, while only the Google layout goes through the view model.
        binding.ivPhone.setOnClickListener { loginWithDevice() }
        binding.googleLoginLayout.setOnClickListener { loginViewModel.login(this) }
        binding.tvEnter.setOnClickListener { loginWithDevice() }
        // The checkbox keeps its state in the view's selected flag, flipped on each tap.
        binding.ivAgreement.setOnClickListener {
            binding.ivAgreement.isSelected = !binding.ivAgreement.isSelected
        }
        // Calls the same span click handlers the consent popup uses, but for a tap anywhere on the
        // whole label.
        binding.tvAgreement.setOnClickListener { AgreementSpan(this).onClick(it) }
        binding.tvPrivacyAgreement.setOnClickListener { WebBrowserSpan(this).onClick(it) }
        // Each collector is launched once in lifecycleScope and uses repeatOnLifecycle to restart
        // its own collection every time the activity reaches STARTED.
        observeLoginState()
        observeLoginEvents()

        binding.tvDeviceLogin.setOnClickListener { loginWithDevice() }

        // A one-time "deviceLogin" event hides the login buttons and marks a device login as
        // pending and in progress.
        observeStringOnce("deviceLogin", this) { event ->
            binding.buttonLayout.visibility = View.GONE
            loginInProgress = true
            pendingDeviceLogin = true
        }

        // Any non-empty string on this key closes the guide, so other screens can dismiss it;
        // empty strings are ignored.
        observeStringForever("com.evlarix.kill_guide") { event ->
            if (!TextUtils.isEmpty(event)) {
                finish()
            }
        }

        // Fades the pager from opaque to transparent over 2000 ms. The first animation's listener
        // receives endAnim, a 0 to 1 fade of the same length, and endAnim's listener receives the
        // first animation back, so the two listener classes can chain the fades.
        AlphaAnimation(1f, 0f).apply {
            duration = 2000
            binding.pager.animation = this
            startNow()
            val endAnim = AlphaAnimation(0f, 1f).apply {
                duration = 2000
            }
            setAnimationListener(GuideAnimationListener(this@GuideActivity, endAnim))
            endAnim.setAnimationListener(GuideFadeViewAnimationListener(this@GuideActivity, this))
        }

        // Logs the page-view event each time onCreate runs, recreations included.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent("login_page_show", null)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(localClassName);
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(localClassName);
    }

    /**
     * The popup is shown on the first window focus rather than in onCreate because showAtLocation
     * needs binding.root attached to a window that has a token.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && shouldShowAgreement) {
            shouldShowAgreement = false
            // Persists consent in the "privacy1" prefs; it runs only from the Agree button.
            val onAgreed = {
                UserPrefs.getSharedPrefs("privacy1").edit().putBoolean("isAgree", true).apply()
            }
            val sharedPreferences = UserPrefs.getSharedPrefs("privacy1")
            val isAgree = sharedPreferences.getBoolean("isAgree", false)
            // Without stored consent the whole "privacy1" file is cleared, so any other keys in it
            // are dropped as well.
            if (!isAgree) {
                sharedPreferences.edit().clear().apply()
            }
            // The isFinishing check keeps the popup off an activity that is already closing.
            if (!isAgree && !isFinishing) {
                val view = View.inflate(this, R.layout.popup_agreement_layout, null)
                // A full-width popup with content height.
                val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow.isFocusable = false
                popupWindow.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
                val tvAgreement = view.findViewById<TextView>(R.id.tvAgreement)
                val tvDisagree = view.findViewById<TextView>(R.id.tvDisagree)
                val tvAgree = view.findViewById<TextView>(R.id.tvAgree)
                val string1 = resources.getString(R.string.agreement_str1)
                val string2 = resources.getString(R.string.agreement_str2)
                val string3 = resources.getString(R.string.agreement_str4)
                val string4 = resources.getString(R.string.agreement_str5)
                // Text is s1 + s2 + "、" + s3 + s4. With s1 of 10 chars, s2 of 6 and s3 of 6, the
                // agreement span covers [10,16) and the browser span [17,23); the +1 skips the
                // one-character separator, so a longer separator needs a matching offset change.
                val spannableString = SpannableString(string1 + string2 + "、" + string3 + string4)
                val agreementSpan = AgreementSpan(this)
                spannableString.setSpan(agreementSpan, string1.length, string1.length + string2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val webBrowserSpan = WebBrowserSpan(this)
                spannableString.setSpan(webBrowserSpan, string1.length + string2.length + 1, string1.length + string2.length + 1 + string3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvAgreement.text = spannableString
                // LinkMovementMethod is what makes the spans respond to taps, and the fully
                // transparent highlight hides the tint it draws over a tapped span.
                tvAgreement.highlightColor = Color.parseColor("#00FFFFFF")
                tvAgreement.movementMethod = LinkMovementMethod.getInstance()
                // Disagree closes the popup and the guide without saving anything, so the popup
                // appears again on the next launch.
                tvDisagree.setOnClickListener {
                    popupWindow.dismiss()
                    finish()
                }
                tvAgree.setOnClickListener {
                    popupWindow.dismiss()
                    onAgreed()
                }
            }
        }
    }


    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Maps view-model state onto the loading overlay: only Loading shows it, while Idle and
     * LoggedOut hide it.
     */
    private fun observeLoginState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.state.collect { state ->
                    when (state) {
                        LoginViewModel.LoginState.Idle -> {
                            hideLoading()
                        }

                        LoginViewModel.LoginState.Loading -> {
                            showLoading()
                        }

                        LoginViewModel.LoginState.LoggedOut -> {
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * A Google sign-in success exchanges the user id and id token with the backend for an app
     * session. A failure clears the in-progress flag and shows the message, and logout results are
     * ignored.
     */
    private fun observeLoginEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.loginEvent.collect { event ->
                    when (event) {
                        is LoginViewModel.LoginEvent.LoginSucceeded -> {
                            hideLoading()
                            Log.d("LoginActivity", "Login successful! User ID: ${event.userId}")
                            val clientId = getString(R.string.client_id)
                            val apiClient = ApiClient.shared
                            // A fresh ApiService is built for each call on the shared client's
                            // OkHttpClient and Gson, so requests pass through the same client
                            // configuration as ApiClient's.
                            val apiService = Retrofit.Builder()
                                .client(apiClient.okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .baseUrl(ApiClient.baseUrl)
                                .build()
                                .create(ApiService::class.java)
                            // The body carries 19, the Google user id, the id token, the client_id
                            // string resource and the stored promotion UTM value; the request runs
                            // on the io scheduler and callbacks arrive on the main thread.
                            apiService.postSnsLogin(SnsLoginBody2(19, event.userId, event.idToken, clientId,PrefsManager.getPromoteUtmValue()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ApiCallback<JsonObject>() {
                                    override fun onError(e: MyException) {
                                        hideLoading()
                                        showMessage(e.msg)
                                    }

                                    override fun onStart() {
                                        showLoading()
                                    }

                                    // Unlike the device path, the reply is parsed as plain JSON
                                    // with no decryption step, then saved, and its reward_coupon
                                    // picks the gotoMain delay.
                                    override fun onSuccess(json: JsonObject) {
                                        val sns = SnsInfoParser().parse(json.toString())
                                        hideLoading()
                                        LoginSessionUtils.saveSnsLoginInfo(sns)
                                        gotoMain(sns.reward_coupon)
                                    }
                                })

                        }
                        is LoginViewModel.LoginEvent.LoginFailed -> {
                            loginInProgress = false
                            hideLoading()
                            showMessage(event.message)
                        }
                        is LoginViewModel.LoginEvent.LogoutSucceeded, is LoginViewModel.LoginEvent.LogoutFailed -> {
                            // Logout results need no handling on this screen
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds {"udid": ...}, adding "utm_value" only when the stored value is non-empty, encrypts
     * the JSON string with CryptoUtils.aesEncrypt, and posts it wrapped in DataBody. On success
     * the "data" field is decrypted before parsing. A JSONException while building the object is
     * rethrown as a RuntimeException.
     */
    fun loginWithDevice() {
        val udid = AppInfo.getUdid(this)
        try {
            val jsonObject = JSONObject()
            jsonObject.put("udid", udid)
            if (!TextUtils.isEmpty(PrefsManager.getPromoteUtmValue())) {
                jsonObject.put("utm_value", PrefsManager.getPromoteUtmValue())
            }
            val encryptedData = CryptoUtils.aesEncrypt(jsonObject.toString())
            val apiClient = ApiClient.shared
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // A null result from aesEncrypt throws here, and the JSONException catch below does
            // not handle that exception.
            apiService.postDeviceLogin(DataBody(encryptedData!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onError(e: MyException) {
                        hideLoading()
                        showMessage(e.msg)
                    }

                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        loginInProgress = false
                        // If "data" is missing or decrypts to an empty string, nothing more
                        // happens: loading is already hidden and the user stays on this screen.
                        if (response.has("data")) {
                            val decryptedData = CryptoUtils.aesDecrypt(response.get("data").asString)
                            if (!TextUtils.isEmpty(decryptedData)) {
                                val sns = SnsInfoParser().parse(decryptedData)
                                val params = Bundle()
                                // New accounts are logged as register_success; returning accounts
                                // also reset the guide flag through PrefsManager.resetShowGuide
                                // and are logged as login_success. Both cases then send the
                                // completion events.
                                if (sns.is_register) {
                                    params.putString("register_type", "device")
                                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@GuideActivity)
                                    mFirebaseAnalytics.logEvent("register_success", params)
                                } else {
                                    PrefsManager.resetShowGuide()
                                    params.putString("login_type", "device")
                                    val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this@GuideActivity)
                                    mFirebaseAnalytics.logEvent("login_success", params)
                                }

                                AppsFlyerLib.getInstance().logEvent(this@GuideActivity, "af_complete_registration", null)
                                FirebaseAnalytics.getInstance(this@GuideActivity).logEvent("complete_registration", null)

                                // The session is saved before gotoMain, which finishes this
                                // activity.
                                LoginSessionUtils.saveSnsLoginInfo(sns)
                                gotoMain(sns.reward_coupon)
                            }
                        }
                    }
                })
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }

    }

    // With a reward coupon the loading indicator stays up for a second before the main screen opens.
    fun gotoMain(rewardCoupon: Int) {
        // Runs in lifecycleScope, so if the activity is destroyed during the delay the coroutine
        // is cancelled, the finally block still hides loading, and neither startActivity nor
        // finish runs. Any rewardCoupon other than 1 navigates immediately.
        lifecycleScope.launch {
            if (rewardCoupon == 1) {
                showLoading()
                try {
                    delay(1000)
                } finally {
                    hideLoading()
                }
            }
            startActivity(Intent(this@GuideActivity, MainFrameActivity::class.java))
            finish()
        }
    }
}
