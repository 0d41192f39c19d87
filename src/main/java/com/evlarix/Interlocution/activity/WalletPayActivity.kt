/*
 * Lets the user pay an order from their wallet balance by entering a pay password. onCreate binds
 * the views by hand, reads orderId, payValue, the remark and the type from the intent, hides the
 * pay layout and asks WalletFetcher for the wallet. showBalance then reveals the password entry,
 * and a completed password goes to payWithPassword, which posts it with the order id. The
 * companion's onPaySuccess or onPayError handles the response and redraws the shared viewBinding.
 * Steps that need a login first send the user to GuideActivity and resume from onActivityResult by
 * request code.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.p_2
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.WalletBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.PayPsdInputView
import com.umeng.analytics.MobclickAgent
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import databinding.ActivityWalletPayBinding
import app.feature.WalletFetcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.math.floor

class WalletPayActivity : BaseActivity() {
    var orderId: String? = null
    var payValue = 0.0
    var payRemark: String? = null
    lateinit var viewBinding: ActivityWalletPayBinding
    /**
     * When true, a successful payment closes the screen with payResult true instead of switching
     * to the follow-up layout.
     */
    var finishOnSuccess = false
    /**
     * When true, onResume fetches the wallet again.
     */
    var needsReload = false
    /**
     * Only the value webview changes behavior, in onPaySuccess.
     */
    var payType: String? = ""
    /**
     * Needs a login and a non-blank password. Without a login it opens GuideActivity with request
     * code 1, and onActivityResult retries with the field's contents. A success result is ignored
     * once the activity is finishing.
     */
    fun payWithPassword(paramString: String?) {
        if (!UserPrefs.isLoggedIn()) {
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            startActivityForResult(intent, 1)
            return
        }
        if (CommonUtils.isBlank(paramString)) {
            showMessage("请输入密码")
            return
        }
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        apiService.postPaymentWallet(WalletBody(orderId, paramString))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onCancel() {
                    dismissLoading()
                }

                override fun onError(paramAnonymousMyException: MyException) {
                    hideLoading()
                    WalletPayActivity.onPayError(
                        this@WalletPayActivity,
                        paramAnonymousMyException
                    )
                }

                override fun onSuccess(result: JsonObject) {
                    hideLoading()
                    if (!isFinishing) WalletPayActivity.onPaySuccess(
                        this@WalletPayActivity
                    )
                }
            })
    }

    /**
     * Also needs a login, using request code 2. The remark goes to WalletActivity under key r with
     * a fixed suffix appended, and a null remark becomes the text null plus that suffix through
     * Kotlin string concatenation. Request code 3 makes onActivityResult reload the wallet when
     * WalletActivity returns.
     */
    fun openWalletForRecharge() {
        if (!UserPrefs.isLoggedIn()) {
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            startActivityForResult(intent, 2)
            return
        }
        val extraRemark = payRemark + "...nomoney"
        val intent = Intent(this, WalletActivity::class.java)
        intent.putExtra("r", extraRemark)
        startActivityForResult(intent, 3)
    }

    /**
     * Switches from loading to password entry. The balance is shown rounded down, so 12.9 displays
     * as 12. The password view's completion callback sends the entered password straight to
     * payWithPassword.
     */
    fun showBalance(balance: Double) {
        viewBinding.payLayout.visibility = View.VISIBLE
        viewBinding.passLayout.visibility = View.VISIBLE
        viewBinding.tvLess.visibility = View.GONE
        viewBinding.btnAction.visibility = View.GONE
        viewBinding.tvInfo.visibility = View.VISIBLE
        viewBinding.tvBalance.text = floor(balance).toInt().toString()
        viewBinding.inputPwd.setComparePassword(object : PayPsdInputView.PasswordCompleteListener {
            override fun passwordComplete() {
                payWithPassword(viewBinding.inputPwd.passwordString)
            }

            override fun passwordNotComplete() {
            }
        })
    }

    public override fun onActivityResult(paramInt1: Int, paramInt2: Int, intent: Intent?) {
        super.onActivityResult(paramInt1, paramInt2, intent)
        // Request codes: once the user is logged in, 1 retries the payment with the current field
        // contents and 2 retries opening the wallet; 3 reloads the wallet after WalletActivity
        // returns. The result code itself is not checked.
        if (paramInt1 == 1) {
            // If the user is still not logged in, nothing is retried and the screen stays as it
            // was.
            val str = viewBinding.inputPwd.passwordString
            if (UserPrefs.isLoggedIn()) payWithPassword(str)
        } else if (paramInt1 == 2) {
            if (UserPrefs.isLoggedIn()) openWalletForRecharge()
        } else if (paramInt1 == 3) {
            WalletFetcher.lazyInstance.value.fetchWallet(p_2(this, 10))
        }
    }

    public override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        // The layout is inflated without a parent and attached later by setContentView.
        val view = layoutInflater.inflate(R.layout.activity_wallet_pay, null, false)

        // Looks up a required child view, failing with the resource name of the missing id
        fun <T : View> requireChild(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnAction = requireChild<Button>(R.id.btn_action)
        val inputPwd = requireChild<PayPsdInputView>(R.id.input_pwd)
        val ivChargeLogo = requireChild<ImageView>(R.id.ivChargeLogo)
        val ivClose = requireChild<ImageView>(R.id.iv_close)
        val lessPayLayout = requireChild<LinearLayout>(R.id.lessPayLayout)
        val input = requireChild<LinearLayout>(R.id.passLayout)
        val rootLayout = view as RelativeLayout
        val pwdLayout: RelativeLayout = requireChild<RelativeLayout>(R.id.pwdLayout)
        val tvBalance = requireChild<TextView>(R.id.tv_balance)
        val tvCancel = requireChild<TextView>(R.id.tv_cancel)
        val tvForget = requireChild<TextView>(R.id.tv_forget)
        val tvHint = requireChild<TextView>(R.id.tvHint)
        val tvInfo = requireChild<TextView>(R.id.tv_info)
        val tvLess = requireChild<TextView>(R.id.tv_less)
        val btnSubmit = requireChild<TextView>(R.id.tv_open)
        val tvValue = requireChild<TextView>(R.id.tv_value)

        // The binding constructor is positional, so this argument order must match its parameters.
        // rootLayout appears both first and again after the passLayout view.
        viewBinding = ActivityWalletPayBinding(
            rootLayout,
            btnAction,
            inputPwd,
            ivChargeLogo,
            ivClose,
            lessPayLayout,
            input,
            rootLayout,
            pwdLayout,
            tvBalance,
            tvCancel,
            tvForget,
            tvHint,
            tvInfo,
            tvLess,
            btnSubmit,
            tvValue
        )
        setContentView(rootLayout)
        // Missing extras leave orderId, payRemark and payType null and payValue at 0.0.
        orderId = intent.getStringExtra("orderId")
        payValue = intent.getDoubleExtra("payValue", 0.0)
        payRemark = intent.getStringExtra("r")
        payType = intent.getStringExtra("type")
        viewBinding.payLayout.visibility = View.GONE
        // Rounded down like the balance, so a payValue of 9.99 shows as 9.
        val payFloorInt = Math.floor(payValue).toInt()
        viewBinding.tvValue.text = payFloorInt.toString()
        viewBinding.ivClose.setOnClickListener(WalletPayClickListener(this, 0))
        // The wallet is fetched on every creation, again when WalletActivity returns, and on
        // resume when needsReload is set.
        WalletFetcher.lazyInstance.value.fetchWallet(p_2(this, 10))
    }

    public override fun onResume() {
        super.onResume()
        if (needsReload) WalletFetcher.lazyInstance.value.fetchWallet(p_2(this, 10))
    }

    /**
     * Back always closes the screen through finishWithResult(false) and returns true.
     */
    override fun onBackIntercepted(): Boolean {
        finishWithResult(false)
        return true
    }

    /**
     * The result code is RESULT_OK for success and failure alike, so callers must read the
     * payResult extra to tell them apart.
     */
    fun finishWithResult(success: Boolean) {
        val intent = Intent()
        intent.putExtra("payResult", success)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const val DEFAULT_CODE = 0

        @JvmStatic
        fun onPaySuccess(activity: WalletPayActivity) {
            MobclickAgent.onEvent(activity, "taluolisten_success")
            activity.showMessage("支付成功")

            if ("webview" == activity.payType) {
                val intent = Intent()
                intent.setClass(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://m.payhost.example/order/pay_success?orderId=${activity.orderId}")
                intent.addFlags(262144)
                activity.startActivity(intent)
            }

            if (activity.finishOnSuccess) {
                activity.finishWithResult(true)
                return
            }
            activity.viewBinding.pwdLayout.visibility = View.GONE
            activity.viewBinding.lessPayLayout.visibility = View.VISIBLE
            activity.viewBinding.tvCancel.setOnClickListener(WalletPayTextClickListener(activity, 0))
            activity.viewBinding.tvOpen.setOnClickListener(WalletPayClickListener(activity, 1))
        }

        @JvmStatic
        fun onPayError(activity: WalletPayActivity, exception: MyException) {
            val errorCode = exception.getCode()

            activity.viewBinding.tvForget.visibility=View.VISIBLE
            activity.viewBinding.inputPwd.setText("")
            activity.viewBinding.tvInfo.text = "密码错误，请重新输入"
            activity.viewBinding.tvInfo.setTextColor(ContextCompat.getColor(activity, R.color.red))

            val icon: Drawable = ContextCompat.getDrawable(activity, R.drawable.icon_error)!!
            // setCompoundDrawables uses the drawable's existing bounds, so without this call the
            // icon would not be drawn.
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            activity.viewBinding.tvInfo.setCompoundDrawables(icon, null, null, null)

            // The shake moves 5 pixels to either side. A repeatCount of 4 in REVERSE mode gives 5
            // passes of 80 ms, about 400 ms in all.
            val shakeAnimation = TranslateAnimation(5f, -5f, 0f, 0f).apply {
                interpolator = DecelerateInterpolator()
                duration = 80
                repeatCount = 4
                repeatMode = Animation.REVERSE
            }
            activity.viewBinding.tvInfo.startAnimation(shakeAnimation)

            activity.viewBinding.tvForget.setOnClickListener(WalletPayTextClickListener(activity, 1))

            when (errorCode) {
                431 -> {
                    activity.showMessage(exception.message)
                    val intent = Intent().apply {
                        setClass(activity, WebBrowserActivity::class.java)
                        putExtra("url", "https://m.payhost.example/account/pay_password")
                        addFlags(262144)
                    }
                    activity.startActivity(intent)
                }
                432 -> activity.showMessage(exception.message)
                433 -> activity.showMessage(exception.message)
                else -> activity.showMessage(exception.message)
            }
        }
    }
}
