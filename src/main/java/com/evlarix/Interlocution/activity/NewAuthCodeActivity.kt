/*
 * Runs the phone-number verification screen, used for binding a phone to a social account, quick
 * login or quick registration depending on intent extras. onCreate reads those extras, picks the
 * title, sets a default country code from the device locale and wires listeners. The user can then
 * type a phone number, request an SMS or voice code, and submit a 4-digit code. Sending a code
 * stores the server's ticket, and verifyCode needs phone, countryCode and ticket all non-null. A
 * successful verify saves the login, then processReward runs in lifecycleScope to show the reward
 * pause and move to the next screen.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.LocaleList
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LoginResp
import com.evlarix.Interlocution.api.parser.CountryCityParser
import com.evlarix.Interlocution.api.parser.LoginParser
import com.evlarix.Interlocution.entity.CountryCityEntity
import com.evlarix.Interlocution.entity.DataBody
import com.evlarix.Interlocution.entity.VerifyBody
import com.evlarix.Interlocution.entity.VoiceCodeBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.common.util.AppInfo
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.setString
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.Md5Util
import com.evlarix.Interlocution.utils.Facebook.FBUser
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.CountDownViewForCode
import com.umeng.analytics.MobclickAgent
import app.binding.AuthCodeBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.evlarix.Interlocution.utils.text.TextFormatter as Translator
import app.text.TextConverter2 as ZhConverter
import util.ChatActions
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NewAuthCodeActivity : LoginStackHelpActivity() {
    // 新验证码的模式，0：默认模式，2：绑定手机号码
    var mode = 0

    private var state = 0
    /**
     * Social login type taken from the intent; 4 turns on the Facebook branch (fbUser read in
     * onCreate, the "facebook_login" event and platform "FB" after login) and is always sent to
     * the verify call.
     */
    private var snsType = 0
    /**
     * Social id and access token come from intent extras and are sent as empty strings by
     * verifyCode when still null.
     */
    private var snsId: String? = null
    private var accessToken: String? = null
    var firebaseAnalytics: FirebaseAnalytics? = null
    var appEventsLogger: AppEventsLogger? = null
    private var fromBind: Boolean = false
    private var fromLogin: Boolean = false
    var binding: AuthCodeBinding? = null
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Updated by InputTextWatcher on every edit of etPhone; verifyCode and requestVoiceCode both
     * dereference it with !!, so it must be set before either runs.
     */
    var phone: String? = null

    //剩余读秒
    var countdownSeconds = 30

    //是否已经发送语音验证码
    var voiceCodeSent = false
    var countDownTimer : CodeCountDownTimer? = null

    /**
     * Set from the response of a successful SMS or voice code send; each send replaces it, so
     * verifyCode submits the ticket of the latest code sent.
     */
    var ticket: String? = null
    /**
     * Stays "886" unless the locale loop in onCreate finds a matching country or the picker
     * returns an areaCode.
     */
    var countryCode: String? = "886"

    companion object {
        const val initialValue = 0
    }

    // Sends counted by SmsSendCallback.
    var unusedCounter = 0

    /** Shows why the typed phone can't be used. */
    fun checkPhone(tip: String) {
        showToast(tip)
    }

    /**
     * Ticks once per second and only counts countdownSeconds down, clamping at zero; starting at
     * 30, the value reaches 0 after 30 ticks and stays there on later ticks.
     */
    inner class CodeCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            //只处理读秒
            countdownSeconds--
            if (countdownSeconds < 0) {
                countdownSeconds = 0
            }
        }

        override fun onFinish() {}
    }

    /**
     * Inflates the layout by hand, builds the binding, reads the entry mode from the intent, sets
     * titles and country code, fires the help requests and attaches every listener.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mLayout = layoutInflater.inflate(R.layout.new_authcode_layout, null, false)

        // 查找布局中的子控件，缺失时抛出异常
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(mLayout, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(mLayout.resources.getResourceName(id)))

        // Each lookup throws a NullPointerException naming the resource when the id is absent, so
        // a layout missing any of these views fails here rather than at first use.
        val countDownView = requireView<CountDownViewForCode>(R.id.countDownView)
        val etCode = requireView<EditText>(R.id.et_code)
        val etPhone = requireView<EditText>(R.id.etPhone)
        val ivBack = requireView<ImageView>(R.id.ivBack)
        val ivClear = requireView<ImageView>(R.id.ivClear)
        val ivHelp = requireView<ImageView>(R.id.ivHelp)
        val tvAreaCode = requireView<TextView>(R.id.tvAreaCode)
        // Looked up only so that a missing tv_code view fails early; the result is not kept or
        // passed to the binding.
        requireView<TextView>(R.id.tv_code)
        val tvNext = requireView<TextView>(R.id.tv_next)
        val tvTitle = requireView<TextView>(R.id.tvTitle)
        val tvVoiceCode = requireView<TextView>(R.id.tvVoiceCode)
        // The root is cast to LinearLayout, so the inflated root must be that type or this throws
        // ClassCastException.
        binding = AuthCodeBinding(
            mLayout as LinearLayout,
            countDownView,
            etCode,
            etPhone,
            ivBack,
            ivClear,
            ivHelp,
            tvAreaCode,
            tvNext,
            tvTitle,
            tvVoiceCode
        )
        setContentView(mLayout)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        appEventsLogger = AppEventsLogger.newLogger(this)
        // Must be registered in onCreate, before the activity is started, as the Activity Result
        // API requires; the picker result updates both countryCode and the "+code" label only when
        // it returns RESULT_OK with data.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                countryCode = result.data!!.getStringExtra("areaCode")
                binding!!.tvAreaCode.text = "+$countryCode"
            }
        }
        // 是否是从绑定进入
        if (intent.hasExtra("fromBind")) {
            // Each flag stays false unless its extra is present in the intent.
            fromBind = intent.getBooleanExtra("fromBind", false)
        }
        if (intent.hasExtra("fromLogin")) {
            fromLogin = intent.getBooleanExtra("fromLogin", false)
        }
        if (intent.hasExtra("fromBind")) {
            fromBind = intent.getBooleanExtra("fromBind", true)
        }
        if (intent.hasExtra("snsType")) {
            snsType = intent.getIntExtra("snsType", 0)
        }
        if (intent.hasExtra("token")) {
            accessToken = intent.getStringExtra("token")
        }
        if (intent.hasExtra("snsId")) {
            snsId = intent.getStringExtra("snsId")
        }
        if (4 == snsType) {
            // The safe cast gives null when the extra is missing or not an FBUser.
            val fbUser = intent.getSerializableExtra("fbUser") as? FBUser
        }
        // mode becomes 2 only when entered from binding; login and register both use 0.
        mode = if (fromBind) 2 else 0

        if (fromBind) {
            // Title conversion: an empty source gives "", convert(0, …) is used when
            // AppUtils.isTraditionalChinese() is true and convert(1, …) otherwise, and a null
            // result or any exception falls back to the source text; the later blocks repeat this
            // pattern.
            val title = "绑定手机号".let { fy ->
                if (TextUtils.isEmpty(fy)) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                    } catch (ex: Exception) {
                        fy
                    }
                }
            }
            binding!!.tvTitle.text = title
        } else if (fromLogin) {
            val title = "手机快速登录".let { fy ->
                if (TextUtils.isEmpty(fy)) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                    } catch (ex: Exception) {
                        fy
                    }
                }
            }
            binding!!.tvTitle.text = title
            //清除原有用户数据
            AppPrefs.clearToken()
            AppPrefs.clearUserInfo(this)
            AppPrefs.clearLoginInfo(this)
            ApiClient.reset()
        } else {
            val title = "手机快速注册".let { fy ->
                if (TextUtils.isEmpty(fy)) {
                    ""
                } else {
                    val traditional = AppUtils.isTraditionalChinese()
                    try {
                        (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                    } catch (ex: Exception) {
                        fy
                    }
                }
            }
            binding!!.tvTitle.text = title
            // The register path clears stored token, user info and login info and then resets
            // ApiClient just like the login path, so only the bind path keeps the existing session
            // data.
            AppPrefs.clearToken()
            AppPrefs.clearUserInfo(this)
            AppPrefs.clearLoginInfo(this)
            ApiClient.reset()
        }
        // The markup is converted as a whole and then rendered by Html.fromHtml, which draws the
        // underlined, coloured link text.
        val tipStr = "收不到验证码？试试<u><font color='#FFDD17'>语音验证码</font></u>".let { fy ->
            if (TextUtils.isEmpty(fy)) {
                ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                try {
                    (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                } catch (ex: Exception) {
                    fy
                }
            }
        }
        binding!!.tvVoiceCode.text = Html.fromHtml(tipStr)
        //设置默认值
        val dataList = java.util.ArrayList<CountryCityEntity>()
        // Five fixed entries come first, with the parsed country list appended after them.
        dataList.add(CountryCityEntity("#", "美国", "US", "1"))
        dataList.add(CountryCityEntity("#", "英国", "GB", "44"))
        dataList.add(CountryCityEntity("#", "法国", "FR", "33"))
        dataList.add(CountryCityEntity("#", "意大利", "IT", "39"))
        dataList.add(CountryCityEntity("#", "德国", "DE", "49"))
        val cityJson = AppHelper.readCountryCityJson(this)
        val cityDatas = CountryCityParser.parse(cityJson)
        dataList.addAll(cityDatas)
        // On API 24 and above the first locale of the user's LocaleList is used; older versions
        // fall back to Locale.getDefault().
        val defaultLocal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault().get(0) else Locale.getDefault()

        // 切换只按国家切换，不按语言切换的
        val country = defaultLocal.country
        // There is no break, so the last entry whose shortName matches wins: a "US" locale first
        // takes "1" from the fixed entry, and a later "US" entry in the parsed list would
        // overwrite it; with no match the code stays "886".
        for (item in dataList) {
            if (item.shortName == country) {
                countryCode = item.code
            }
        }
        binding!!.tvAreaCode.text = "+$countryCode"
        // A Retrofit service is built from the shared ApiClient's OkHttp client, Gson instance and
        // base URL with the RxJava3 adapter; every request method here builds its own instance the
        // same way.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        // Flag 3 only copies auth_registry_timeout into countdownSeconds and shows no progress or
        // error, so this request runs silently in the background.
        apiService.postAccountHelp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(NewAuthCodeListener(this, 3))
        // The same help endpoint is also called through ServiceCreator, with the result going to
        // AuthCodeResultCallback.
        com.evlarix.Interlocution.net.ServiceCreator().service.postAccountHelp().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(AuthCodeResultCallback(this))
        // Listener flags pick the branch. AuthCodeClickListener: 0 finishes, 1 opens the country
        // picker, 2 sends the SMS code. NewAuthCodeClickListener: 0 requests a voice code, 1
        // verifies (the activity package one: 0 confirms before a voice code, 1 checks the phone and code and signs in).
        binding!!.ivBack.setOnClickListener(AuthCodeClickListener(this, 0))
        binding!!.tvVoiceCode.setOnClickListener(com.evlarix.Interlocution.activity.NewAuthCodeClickListener(this, 0))
        // Clearing the field fires InputTextWatcher, which resets phone to "".
        binding!!.ivClear.setOnClickListener { binding!!.etPhone.setText("") }
        binding!!.etPhone.addTextChangedListener(InputTextWatcher(this, 1))
        binding!!.etCode.addTextChangedListener(ButtonStateWatcher(this, 1))
        binding!!.tvAreaCode.setOnClickListener(AuthCodeClickListener(this, 1))
        binding!!.tvNext.setOnClickListener(com.evlarix.Interlocution.activity.NewAuthCodeClickListener(this, 1))
        binding!!.countDownView.setListener(com.evlarix.Interlocution.activity.NewAuthCodeListener(this, 0))
        // Tapping the countdown view sends a new SMS code through sendSmsCode.
        binding!!.countDownView.setOnClickListener(com.evlarix.Interlocution.activity.AuthCodeClickListener(this, 2))
    }


    /**
     * Flag 3 handles the help response quietly; every other flag treats the response as a sent
     * code, with progress shown on start and hidden on success or error.
     */
    private inner class NewAuthCodeListener(activity: NewAuthCodeActivity, private val  flagEnum: Int) :
        ApiCallback<JsonObject>() {

        override fun onSuccess(response: JsonObject) {
            when (flagEnum) {
                3 -> {
                    // For example, a value of "60" sets countdownSeconds to 60; an empty string
                    // leaves it unchanged.
                    if (!TextUtils.isEmpty(response.get("auth_registry_timeout").asString)) {
                        countdownSeconds = response.get("auth_registry_timeout").asInt
                    }
                }

                else -> {
                    dismissProgress()
                    // The countdown, ticket and toast are skipped while finishing, though the
                    // progress dialog is still dismissed first.
                    if (!isFinishing) {
                        binding!!.countDownView.startCountDown()
                        ticket = response.get("ticket").asString
                        showToast(Translator.translate("验证码发送成功"))
                    }
                }
            }
        }

        override fun onError(e: MyException) {
            when (flagEnum) {
                3 -> {}
                else -> {
                    dismissProgress()
                    if (!isFinishing) {
                        showToast(e.msg)
                    }
                }
            }
        }

        override fun onStart() {
            when (flagEnum) {
                3 -> {}
                else -> {
                    showProgress()
                }
            }
        }
    }

    private inner class AuthCodeClickListener(activity: NewAuthCodeActivity, private val  flagEnum: Int) :
        View.OnClickListener {

        override fun onClick(v: View) {
            when (flagEnum) {
                2 -> {
                    //发送短信验证码
                    sendSmsCode()
                }

                1 -> {
                    //选择国家码
                    val intent = Intent(this@NewAuthCodeActivity, ChooseCityCodeActivity::class.java)
                    // The chosen code returns through the callback registered in onCreate.
                    resultLauncher.launch(intent)
                }

                else -> {
                    finish()
                }
            }
        }
    }

    private inner class NewAuthCodeClickListener(activity: NewAuthCodeActivity, private val  flagEnum: Int) :
        View.OnClickListener {

        override fun onClick(v: View) {
            when (flagEnum) {
                1 -> {
                    // 提交验证码
                    verifyCode(binding!!.etCode.text.toString(), false)
                }
                else -> {
                    //语音验证码
                    requestVoiceCode()
                }
            }
        }
    }

    // 输入监听
    private inner class InputTextWatcher(activity: NewAuthCodeActivity, private val  flagEnum: Int) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when (flagEnum) {
                2 -> {}
                1 -> {
                    // Only a field whose entire content is "0" is rejected: typing 0 first clears
                    // the field, while pasting "012" is accepted and stored as phone.
                    if (s.length == 1 && s[0] == '0') {
                        showToast(Translator.translate("不需要填写0"))
                        // Clearing fires this watcher again with an empty string, which takes the
                        // else branch and sets phone to "".
                        binding!!.etPhone.setText("")
                    } else {
                        phone = s.toString()
                    }
                }

                else -> {}
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    // 验证码输入满4位时启用下一步按钮
    private inner class ButtonStateWatcher(activity: NewAuthCodeActivity, private val  flagEnum: Int) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when (flagEnum) {
                2 -> {}
                1 -> {
                    // Exactly four characters enables Next; three or five characters disable it
                    // again.
                    if (s.length == 4) {
                        binding!!.tvNext.setBackgroundResource(R.drawable.input_next_selector)
                        binding!!.tvNext.isEnabled = true
                    } else {
                        binding!!.tvNext.setBackgroundResource(R.drawable.input_next_default)
                        binding!!.tvNext.isEnabled = false
                    }
                }
                else -> {}
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * description:验证登录
     */
    fun verifyCode(vCode: String, is_force_connect: Boolean) {
        // Any exception while filling this object returns before the request is sent.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("countryCode", countryCode)
            jsonObject.put("sns_type", "$snsType")
            jsonObject.put("sns_id", snsId)
            jsonObject.put("access_token", accessToken)
            jsonObject.put("login", phone)
            jsonObject.put("force_connect", if (is_force_connect) "1" else "0")
            jsonObject.put("code", vCode)
            jsonObject.put("ticket", ticket)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        // countryCode, phone and ticket are dereferenced with !!, so a code must have been sent
        // and a phone typed first or this throws; force_connect is "1" only on the retry made from
        // the 409 dialog.
        apiService.postSnsVerifyAndLogin(
            VerifyBody(
                countryCode!!,
                snsType,
                snsId ?: "",
                accessToken ?: "",
                phone!!,
                if (is_force_connect) "1" else "0",
                vCode,
                ticket!!
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {

            override fun onSuccess(response: JsonObject) {
                dismissProgress()
                if (!isFinishing) {
                    //登录 注册成功
                    val loginResp: LoginResp?
                    try {
                        // A JSONException is rethrown unchecked, while a null parse result is
                        // handled below with a retry toast.
                        loginResp = LoginParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (loginResp == null) {
                        val retryText = "请重试".let { fy ->
                            if (TextUtils.isEmpty(fy)) {
                                ""
                            } else {
                                val traditional = AppUtils.isTraditionalChinese()
                                try {
                                    (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                                } catch (ex: Exception) {
                                    fy
                                }
                            }
                        }
                        showToast(retryText)
                        return
                    }
                    // setNewRegister(uid, true) is called when is_register() is false.
                    if (!loginResp.is_register()) {
                        AppPrefs.setNewRegister(loginResp.getAccountInfo().getUid(), true)
                    }
                    var platform = ""
                    if (4 == snsType) {
                        MobclickAgent.onEvent(this@NewAuthCodeActivity, "facebook_login", "facebook")
                        platform = "FB"
                    }
                    // The profile id is the uid wrapped in fixed prefix and suffix text and hashed
                    // with MD5 twice; platform is "FB" for snsType 4 and "" otherwise.
                    MobclickAgent.onProfileSignIn(
                        platform,
                        Md5Util.md5Hex(
                            Md5Util.md5Hex("SALT_PREFIX_PLACEHOLDER" + loginResp.getAccountInfo().getUid() + "SALT_SUFFIX_PLACEHOLDER")
                        )
                    )
                    //判断是否有未成年通知
                    if (loginResp.getAccountInfo().getNonage() == 1 && !TextUtils.isEmpty(
                            loginResp.getAccountInfo().getNonage_notice()
                        )
                    ) {
                        // Returning here shows the minor notice instead of continuing: the
                        // countdown is not reset, the login is not saved and processReward does
                        // not run.
                        LoginSessionUtils.showMinorNotice(
                            this@NewAuthCodeActivity,
                            loginResp.getAccountInfo().getNonage_notice()
                        )
                        return
                    }

                    // 重置读秒
                    val countDownView = binding!!.countDownView
                    // Cancels the running countdown and restores the view to its clickable resend
                    // state, so it does not keep ticking after a successful login.
                    countDownView.timer?.cancel()
                    countDownView.setTextColor(countDownView.resources.getColor(R.color.yellow_gold))
                    countDownView.text = countDownView.resendText
                    countDownView.postInvalidate()
                    countDownView.timer = null
                    countDownView.isClickable = true
                    // Login info is saved before processReward launches, so navigation happens
                    // with the session already stored.
                    LoginSessionUtils.saveLoginInfo(loginResp)
                    val reward_coupon = loginResp.getAccountInfo().getReward_coupon()
                    // lifecycleScope cancels this coroutine when the activity is destroyed.
                    lifecycleScope.launch { processReward(reward_coupon) }
                }
            }

            override fun onError(e: MyException) {
                dismissProgress()
                // A 409 offers two choices: binding retries the same code with force_connect "1",
                // and the other button simply finishes the screen.
                if (e.code == 409) {
                    DialogUtils.showFullChoiceDialog(
                        this@NewAuthCodeActivity,
                        "",
                        e.msg,
                        Translator.translate("绑定"),
                        CustomDialog.ButtonClickListener { _: Int ->
                            verifyCode(vCode, true)
                        },
                        Translator.translate("手机号直接登录"),
                        CustomDialog.ButtonClickListener { _: Int ->
                            finish()
                        }
                    )
                } else {
                    // The error text gets the same script conversion as the titles, keeping the
                    // original on null and ignoring exceptions.
                    var FailMsg = e.msg
                    if (TextUtils.isEmpty(FailMsg)) {
                        FailMsg = ""
                    } else {
                        val traditional = AppUtils.isTraditionalChinese()
                        try {
                            val convertBack =
                                if (traditional) ZhConverter.convert(0, FailMsg) else ZhConverter.convert(1, FailMsg)
                            if (convertBack != null) {
                                FailMsg = convertBack
                            }
                        } catch (ex: Exception) {
                        }
                    }
                    showToast(FailMsg)
                }
            }

            override fun onStart() {
                showProgress()
            }
        })
    }

    /**
     * description:发送验证码
     */
    fun sendSmsCode() {
        // The payload carries phone, countryCode, type 5 and empty authCode and ticket; it is
        // encrypted as one string and sent inside DataBody.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("phone", phone)
            jsonObject.put("countryCode", countryCode)
            jsonObject.put("type", 5)
            jsonObject.put("authCode", "")
            jsonObject.put("ticket", "")
            // body is dereferenced with !!, so a null result from encrypt throws here.
            val body = CryptoUtils.encrypt(jsonObject.toString())
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // SmsSendCallback handles the reply; JSONException is swallowed, so a failure to build
            // the payload sends nothing and shows nothing.
            apiService.postSendVerifyCode(DataBody(body!!)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(SmsSendCallback(this))
        } catch (e: JSONException) {
        }
    }

    /**
     * description:语音验证码
     */
    fun requestVoiceCode() {
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        // Uses the same type 5 as the SMS request; countryCode and phone must already be set
        // because of !!.
        apiService.postSendVoiceCode(VoiceCodeBody(countryCode!!, phone!!, 5))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {

                override fun onSuccess(response: JsonObject) {
                    if (!this@NewAuthCodeActivity.isFinishing) {
                        dismissProgress()
                        // Marks that a voice code was requested and restarts the countdown, and
                        // the returned ticket replaces any SMS ticket for the next verify.
                        voiceCodeSent = true
                        binding!!.countDownView.startCountDown()
                        ticket = response.get("ticket").asString
                        val successText = "验证码发送成功".let { fy ->
                            if (TextUtils.isEmpty(fy)) {
                                ""
                            } else {
                                val traditional = AppUtils.isTraditionalChinese()
                                try {
                                    (if (traditional) ZhConverter.convert(0, fy) else ZhConverter.convert(1, fy)) ?: fy
                                } catch (ex: Exception) {
                                    fy
                                }
                            }
                        }
                        showToast(successText)
                        // firebaseAnalytics is assigned in onCreate, so the !! holds once the
                        // screen has been created.
                        firebaseAnalytics!!.logEvent("click_sms_voice_send", null)
                    }
                }

                override fun onError(e: MyException) {
                    // While finishing, the error is dropped without dismissing progress.
                    if (this@NewAuthCodeActivity.isFinishing) {
                        return
                    }
                    dismissProgress()
                    showToast(e.msg)
                }

                override fun onStart() {
                    showProgress()
                }
            })
    }

    /** The reward step after a login: with reward_coupon 1 the dialog shows for one second, then the screen moves on. */
    suspend fun processReward(reward_coupon: Int) {
        if (reward_coupon == 1) {
            // 展示进度对话框
            showProgress()
            //显示一秒后自动关闭
            try {
                // The finally block dismisses the dialog even if the coroutine is cancelled during
                // the delay.
                delay(1000)
            } finally {
                dismissProgress()
            }
        }

        // fromStart selects full navigation; otherwise only the kill_log string is set and this
        // screen stays in place.
        if (fromStart) {
            //保存当前版本号
            val versionCode = AppInfo.getVersionCode(MyApplication.instance)
            // A version code of 0 is not stored, leaving any earlier "version" value in
            // "mySetting".
            if (versionCode != 0) {
                UserPrefs.getSharedPrefs("mySetting").edit().putInt("version", versionCode)
                    .apply()
            }
            val intent = Intent()
            intent.setClass(this@NewAuthCodeActivity, MainFrameActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out)
            // Runs after starting MainFrameActivity, followed by the kill_guide dispatch through
            // ChatActions.
            setString(
                "com.evlarix.kill_log",
                "com.evlarix.kill_log"
            )
            ChatActions.dispatch(
                "com.evlarix.kill_guide",
                "com.evlarix.kill_guide"
            )
        } else {
            setString(
                "com.evlarix.kill_log",
                "com.evlarix.kill_log"
            )
        }
    }
}
