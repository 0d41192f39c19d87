/*
 * Phone-number entry screen used for login, registration or binding a phone to a social account.
 * Launch extras set the mode flags and the social credentials. setupViews uses those flags to pick
 * the title, and in login or register mode it wipes the stored session. On "next", the phone
 * number and credentials are forwarded to AuthCodeActivity. A customer-service URL is fetched in
 * the background, and the help link stays inert until that request succeeds.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.SimpleResult
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.RetrofitClient
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.DialogUtils
import databinding.ActivityNewLoginBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class NewLoginActivity : LoginStackHelpActivity() {
    /**
     * snsType, token and snsId come only from the launching intent and are passed unchanged to
     * AuthCodeActivity.
     */
    private var snsType = 0
    private var token: String? = null
    private var snsId: String? = null
    /**
     * Nothing in this class reassigns it, so every submission carries this area code.
     */
    private var areaCode = "86"

    /**
     * true是做绑定用的
     */
    private var isFromBind = false
    /**
     * readIntentExtras defaults this to true, so a launch without any mode extras behaves as
     * registration.
     */
    private var isFromRegister = false
    private var isFromLogin = false
    /**
     * Stays empty until loadCustomerUrl succeeds, and openCustomerUrl ignores taps while it is
     * empty.
     */
    private var customerUrl: String = ""
    private lateinit var binding: ActivityNewLoginBinding

    /**
     * Both the hardware back key and the back button arrive here. In bind mode the activity ends
     * only through the dialog callback; in the other modes it finishes at once.
     */
    private fun confirmExit() {
        if (isFromBind) {
            DialogUtils.showDualButtonDialog(
                this@NewLoginActivity,
                "",
                "离成功注册只差一步了，真的要放弃吗？",
                "继续注册",
                null, "取消"
            ) { which -> finishFromDialog(which) }
        } else {
            super@NewLoginActivity.finish()
        }
    }

    private fun finishFromDialog(which: Int) {
        finish()
    }

    /**
     * Runs only in login and register modes (see setupViews). It clears stored user, token and
     * login data, then re-initialises request headers afterwards.
     */
    private fun initSdks() {
        AppPrefs.clearUserInfo(this)
        AppPrefs.clearToken()
        AppPrefs.clearLoginInfo(this)
        RetrofitClient.initHeaders()
    }

    private fun loadCustomerUrl() {
        ServiceCreator().service.postAccountHelp().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<SimpleResult>() {
                override fun onSuccess(t: SimpleResult) {
                    // A response that arrives after the screen has begun finishing is dropped.
                    if (isFinishing) {
                        return
                    }
                    customerUrl = t.customer_url
                }

                // Errors are swallowed, which leaves customerUrl empty and the help link doing
                // nothing.
                override fun onApiError(apiError: ApiException) {}
                override fun showLoading() {}
            })
    }

    /**
     * The only validation is non-emptiness, so any text such as "123" is forwarded to
     * AuthCodeActivity.
     */
    private fun submitPhone() {
        val phone = binding.phoneInput.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号")
            return
        }
        val intent = Intent()
        intent.setClass(this@NewLoginActivity, AuthCodeActivity::class.java)
        intent.putExtra("areaCode", areaCode)
        intent.putExtra("phone", phone)
        intent.putExtra("snsType", snsType)
        intent.putExtra("token", token)
        intent.putExtra("snsId", snsId)
        intent.putExtra("fromStart", fromStart)
        // 2: bind phone, 0: login or register
        var type = 0
        if (isFromBind) {
            type = 2
        } else if (isFromLogin) {
            type = 0
        } else if (isFromRegister) {
            type = 0
        }
        intent.putExtra("type", type)
        startActivity(intent)
    }

    /**
     * Also called from onNewIntent. Each call overwrites all six fields, and absent extras fall
     * back to the defaults here.
     */
    private fun readIntentExtras() {
        if (intent == null) {
            return
        }
        isFromBind = intent.getBooleanExtra("fromBind", false)
        isFromLogin = intent.getBooleanExtra("fromLogin", false)
        isFromRegister = intent.getBooleanExtra("fromRegister", true)
        snsType = intent.getIntExtra("snsType", 0)
        snsId = intent.getStringExtra("snsId")
        token = intent.getStringExtra("token")
    }

    private fun clearPhoneInput(v: View) {
        binding.phoneInput.setText("")
    }

    private fun onNextClicked(v: View) {
        submitPhone()
    }

    private fun onBackClicked(v: View) {
        confirmExit()
    }

    private fun showOverseasNotice(v: View) {
        showToast("非大陆手机号请切换海外市场后下载APP使用")
    }

    private fun openCustomerUrl(v: View) {
        if (TextUtils.isEmpty(customerUrl)) {
            return
        }
        val intent = Intent()
        intent.setClass(this, WebBrowserActivity::class.java)
        intent.putExtra("url", customerUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        startActivity(intent)
    }

    /**
     * The binding must exist before setupViews touches its views, and the extras must be read
     * first because the title depends on the flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.purple_dark)
            .keyboardEnable(true)
            .init()
        binding = ActivityNewLoginBinding.inflate(layoutInflater)

        setContentView(binding.root)
        readIntentExtras()
        setupViews()
        loadCustomerUrl()
    }


    /**
     * Returning true consumes the back key, so every back press goes through confirmExit instead
     * of the default finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super<LoginStackHelpActivity>.onKeyDown(keyCode, event)
    }

    /**
     * setIntent must come before readIntentExtras, because that method reads the activity's
     * current intent.
     */
    override fun onNewIntent(intent: Intent) {
        super<LoginStackHelpActivity>.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
        setupViews()
    }

    fun setupViews() {

        // Branch order sets priority: bind wins over login, and login wins over register.
        when {
            isFromBind -> {
                binding.titleText.text = "绑定手机号"
            }
            isFromLogin -> {
                binding.titleText.text = "手机快速登录"
                initSdks()
            }
            else -> {
                binding.titleText.text = "手机快速注册"
                initSdks()
            }
        }

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The clear and next buttons show only while the field has text, so next is normally
            // unreachable with an empty number.
            override fun afterTextChanged(s: Editable) {
                binding.clearButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                if (s.isNotEmpty()) {
                    binding.clearButton.visibility = View.VISIBLE
                    binding.nextButton.visibility = View.VISIBLE
                } else {
                    binding.clearButton.visibility = View.GONE
                    binding.nextButton.visibility = View.GONE
                }
            }
        })
        binding.clearButton.setOnClickListener { v -> clearPhoneInput(v) }
        binding.nextButton.setOnClickListener { v -> onNextClicked(v) }
        binding.backButton.setOnClickListener { v -> onBackClicked(v) }
        binding.overseasHint.setOnClickListener { v -> showOverseasNotice(v) }
        binding.customerService.setOnClickListener { v -> openCustomerUrl(v) }

    }
}
