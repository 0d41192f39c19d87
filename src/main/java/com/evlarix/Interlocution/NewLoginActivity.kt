/*
 * Collects a phone number and area code and hands them, together with any social-login identity
 * passed in, to AuthCodeActivity for verification. readIntentExtras turns the intent extras into
 * mode flags (bind, login, register), and setupViews uses those flags to pick the title and,
 * outside bind mode, to wipe stored session data. The area code starts from the device country,
 * can be replaced by the ChooseCityCodeActivity result, and is forwarded with the phone. A
 * successful auth-code result switches the screen into login mode. Back handling asks for
 * confirmation only in bind mode.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.activity.ChooseCityCodeActivity
import com.evlarix.Interlocution.activity.LoginStackHelpActivity
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.api.parser.AreaCodeParser
import com.evlarix.Interlocution.entity.CountryCode
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.DialogUtils2
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.login.FacebookLoginManager
import com.evlarix.Interlocution.utils.login.FacebookUser
import org.jetbrains.anko.startActivityForResult
import java.io.Serializable

class NewLoginActivity : LoginStackHelpActivity() {
    /**
     * Fallback area code, kept when no country entry matches the device country and no picker
     * result arrives.
     */
    private var areaCode = "886"
    private var isFromBind = false
    private var isFromLogin = false
    private var isFromRegister = false
    /**
     * Compared against ApiClient.SnsType ordinals; it is 0 when the extra is absent.
     */
    private var snsType = 0
    private var snsToken:String? = null
    private var snsId:String? = null
    private var facebookUser: FacebookUser? = null

    /**
     * onActivityResult uses these request codes to tell the picker result from the auth-code
     * result, so they must differ.
     */
    private val areaCodeRequestCode = 2
    private val authCodeRequestCode = 3


    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login)

        readIntentExtras()
        setupViews()
    }

    private fun readIntentExtras() {
        if (intent == null) return

        isFromBind = intent.getBooleanExtra("fromBind", false)
        isFromLogin = intent.getBooleanExtra("fromLogin", false)
        // isFromRegister defaults to true, unlike the other flags; setupViews never reads it, and
        // goToAuthCode maps it to the same type as login.
        isFromRegister = intent.getBooleanExtra("fromRegister", true)
        snsType = intent.getIntExtra("snsType", 0)
        snsId = intent.getStringExtra("snsId")
        snsToken = intent.getStringExtra("token")

        // The Facebook user is read only for the Facebook SNS type; for other types facebookUser
        // keeps whatever value it already had.
        if (ApiClient.SnsType.facebook.ordinal == snsType) {
            facebookUser = intent.getSerializableExtra("fbUser") as FacebookUser?
        }
    }

    fun setupViews() {
        // Bind is checked before login, so an intent with both flags set is treated as bind; only
        // bind mode keeps the stored login, account and token data.
        when {
            isFromBind -> {
                findViewById<TextView>(R.id.tvTitle).text = TextFormatter.convert("绑定手机号")
            }
            isFromLogin -> {
                findViewById<TextView>(R.id.tvTitle).text = TextFormatter.convert("手机快速登录")
                resetLoginState()
            }
            else -> {
                findViewById<TextView>(R.id.tvTitle).text = TextFormatter.convert("手机快速注册")
                resetLoginState()
            }
        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s:CharSequence,start:Int,count:Int,after:Int) {}

            override fun onTextChanged(s:CharSequence,start:Int,before:Int,count:Int) {}

            override fun afterTextChanged(s:Editable) {
                findViewById<ImageView>(R.id.ivClear).visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvGetCode).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                    findViewById<TextView>(R.id.tvGetCode).visibility = View.GONE
                }
            }
        })

        initAreaCode()

        findViewById<TextView>(R.id.tvAreaCode).setOnClickListener {
            startActivityForResult<ChooseCityCodeActivity>(areaCodeRequestCode)
        }

        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etPhone).setText("")
        }

        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            goToAuthCode()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            handleBack()
        }
    }

    private fun initAreaCode() {
        // The five hard-coded entries come before the asset entries, so for those countries they
        // win over any asset entry with the same two-letter code.
        val countryCodes = mutableListOf<CountryCode>()
        countryCodes.add(CountryCode("#", "美国", "US", "1"))
        countryCodes.add(CountryCode("#", "英国", "GB", "44"))
        countryCodes.add(CountryCode("#", "法国", "FR", "33"))
        countryCodes.add(CountryCode("#", "意大利", "IT", "39"))
        countryCodes.add(CountryCode("#", "德国", "DE", "49"))

        val cityCode = AssetReader.readAssetFile(applicationContext, "countryCityCode.json")
        countryCodes.addAll(AreaCodeParser.parse(cityCode))

        // On API 24 and above the first locale of the user's preference list is used; older
        // versions fall back to the single default Locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0)
        } else {
            @Suppress("DEPRECATION")
            java.util.Locale.getDefault()
        }
        val country = locale.country

        // the first entry with the device's country decides the area code
        for (index in 0 until countryCodes.size) {
            // Compares the locale's country, such as "US", with each entry's country code; a US
            // device gets areaCode "1" from the first fixed entry and stops there.
            if (countryCodes[index].getCountryCode() == country) {
                areaCode = countryCodes[index].getAreaCode()
                break
            }
        }

        findViewById<TextView>(R.id.tvAreaCode).text = "+${areaCode}"
    }

    private fun resetLoginState() {
        // Clears persisted login, account and auth-token data and resets ApiClient; it runs in
        // login and register modes and after a successful auth-code result.
        PrefUtils.clearLoginInfo(this)
        PrefUtils.clearAccountInfo(this)
        PrefUtils.clearAuthToken(this)
        ApiClient.reset()
    }

    private fun goToAuthCode() {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        // An empty phone stops here with a message; the number's format and length are not checked
        // before the next screen.
        if (TextUtils.isEmpty(phone)) {
            showMessage(TextFormatter.convert("请输入手机号"))
            return
        }

        val intent = Intent()
        intent.setClass(this, AuthCodeActivity::class.java)
        intent.putExtra("areaCode", areaCode)
        intent.putExtra("phone", phone)
        intent.putExtra("snsType", snsType)
        intent.putExtra("token", snsToken)
        intent.putExtra("snsId", snsId)
        intent.putExtra("fromStart", fromStart)

        if (ApiClient.SnsType.facebook.ordinal == snsType) {
            intent.putExtra("fbUser", facebookUser as Serializable?)
        }

        // Bind maps to type 2; login, register and the fallback all map to 0.
        val type = when {
            isFromBind -> 2
            isFromLogin -> 0
            isFromRegister -> 0
            else -> 0
        }
        intent.putExtra("type", type)

        startActivityForResult(intent, authCodeRequestCode)
    }

    override fun onNewIntent(intent:Intent) {
        super.onNewIntent(intent)
        // setIntent must run before readIntentExtras, which reads the activity's intent property,
        // so that the new extras replace the old ones.
        setIntent(intent)

        readIntentExtras()
        setupViews()
    }

    override fun onKeyDown(keyCode:Int,event:KeyEvent):Boolean {
        // Back is consumed here, so the system does not finish the activity directly; handleBack
        // decides whether to ask first.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            true;
        } else {
            super.onKeyDown(keyCode,event)
        }
    }

    fun handleBack() {
        // Only bind mode asks for confirmation; when the dialog listener fires it logs out of
        // Facebook if a session is active and then finishes.
        if (isFromBind) {
            DialogUtils2.showConfirmDialog(
                this,
                "",
                TextFormatter.convert("离成功注册只差一步了，真的要放弃吗？"),
                TextFormatter.convert("继续注册"),
                    null,
                TextFormatter.convert("取消"),
                object:DialogUtils.DialogClickListener {
                    override fun onClick(which:Int) {
                        if (FacebookLoginManager.getInstance().isLoggedIn()) {
                            FacebookLoginManager.getInstance().logOut()
                        }
                        finish()
                    }
                }
            )
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        if (resultCode == Activity.RESULT_OK && requestCode == areaCodeRequestCode) {
            // The picked code replaces areaCode and the label is redrawn with a plus sign, so "44"
            // shows as "+44".
            areaCode = "${data!!.getStringExtra("areaCode")}"
            findViewById<TextView>(R.id.tvAreaCode).text = "+${areaCode}"
        } else if (resultCode == Activity.RESULT_OK && requestCode == authCodeRequestCode) {
            // After a successful verification the flags come from the result intent, both
            // defaulting to false, and the screen switches to the login title with a cleared
            // session.
            isFromBind = data!!.getBooleanExtra("fromBind", false)
            isFromLogin = data.getBooleanExtra("fromLogin", false)

            findViewById<TextView>(R.id.tvTitle).text = TextFormatter.convert("手机快速登录")
            resetLoginState()
        }
    }
}
