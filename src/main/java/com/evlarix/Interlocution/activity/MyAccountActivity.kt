/*
 * Shows the signed-in user's account screen and lets them bind a Google account. onCreate builds
 * the view binding, fills the phone, Google, device and uid rows from a stored account snapshot,
 * and wires the row clicks. Tapping the Google row runs bindAccount(1), which records bindType and
 * starts a Google login through LoginViewModel. Two lifecycle-bound collectors react to the view
 * model: one turns the loading overlay on and off, the other sends the login token to the server.
 * bindType must be set before the login starts, because the server request reads it only when the
 * success event arrives.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import app.api.ApiCallback
import app.api.ApiClient
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import app.api.ApiService
import click.singleClick
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.BindGoogleBody
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.googlelogin.LoginViewModel
import app.binding.MyAccountBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class MyAccountActivity : BaseActivity() {
    /**
     * Assigned at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MyAccountBinding
    /**
     * Holds the style last passed to bindAccount (0 for phone, 1 for Google) and is sent in the
     * connect request body.
     */
    var bindType = initialValue
    /**
     * Read once when the activity is constructed, so the labels set in onCreate and the checks in
     * bindAccount all use this one snapshot.
     */
    @JvmField
    val userAccountInfo = PrefsManager.getUserAccountInfo()

    /**
     * Scoped to this activity by viewModels(), so the same instance outlives configuration
     * changes.
     */
    private val viewModel: LoginViewModel by viewModels()

    /** The login view model, for the account screen's click listeners. */
    fun getLoginViewModel(): LoginViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root gets no parent layout params; it must be a
        // ConstraintLayout for the cast when the binding is built.
        val view = layoutInflater.inflate(R.layout.activity_my_account, null, false)
        // Look up every required child view in order; the first missing one is reported by its id
        var missingId = R.id.btnLogOut
        binding = run {
            val btnLogOut = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.cancel_layout
            val cancelLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.device_layout
            // The result is discarded, but the lookup still fails the binding if this view is
            // absent from the layout.
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.google_layout
            val googleLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.iv_back
            val ivBack = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run null
            missingId = R.id.phone_layout
            val phoneLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.title_layout
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.tv_bind
            val tvBind = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_canel
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_change
            val tvChange = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_device
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_device_num
            val tvDeviceNum = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_google
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_google_num
            val tvGoogleNum = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_phone
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_phone_num
            val tvPhoneNum = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_uid
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.tv_uid_num
            val tvUidNum = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run null
            missingId = R.id.uid_layout
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.view1
            val view1 = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.view2
            val view2 = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.view3
            val view3 = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.view4
            val view4 = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.view5
            val view5 = ViewBindings.findChildViewById<View>(view, missingId) ?: return@run null
            // Arguments are passed by position, so their order must match MyAccountBinding's
            // constructor.
            MyAccountBinding(view as ConstraintLayout, btnLogOut, cancelLayout, googleLayout, ivBack, phoneLayout,
                tvBind, tvChange, tvDeviceNum, tvGoogleNum, tvPhoneNum, tvUidNum, view1, view2, view3, view4, view5)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // The binding is complete here, so every field used below is non-null.
        setContentView(binding.root)
        var bindPhone = userAccountInfo.phone
        // Wraps a non-empty value in parentheses, e.g. "5551234" becomes "(5551234)"; an empty
        // phone stays empty, which is what the bound/unbound check on the next lines tests.
        bindPhone = if (bindPhone.isEmpty()) "" else "(${userAccountInfo.phone})"
        binding.tvPhoneNum.text=bindPhone
        binding.tvChange.text=if(bindPhone.isEmpty()) getString(R.string.unbound) else getString(R.string.bound)
        var bindGoogle = userAccountInfo.login
        bindGoogle = if (bindGoogle.isEmpty()) "" else "(${userAccountInfo.login})"
        binding.tvGoogleNum.text=bindGoogle
        binding.tvBind.text=if(bindGoogle.isEmpty()) getString(R.string.unbound) else getString(R.string.bound)
        // The !! makes a null id throw NullPointerException and stop onCreate.
        var appId = AppInfo.getUdid(this)!!
        // Ids longer than 10 characters keep their first and last 5 characters, e.g.
        // "abcdefghijklmnop" (16) becomes "abcde****lmnop"; ids of 10 or fewer characters are
        // shown whole.
        if (appId.isNotEmpty() && appId.length > 10) {
            val start = appId.substring(0, 5)
            val end = appId.substring(appId.length - 5, appId.length)
            appId = "$start****$end"
        }
        binding.tvDeviceNum.text = "($appId)"
        // Reads the stored account info again instead of the snapshot held in userAccountInfo.
        binding.tvUidNum.text = "(${PrefsManager.getUserAccountInfo().wuid})"
        // The phone and back rows use plain listeners, while the Google row and the log-out button
        // are wired through singleClick.
        binding.phoneLayout.setOnClickListener{ bindAccount(0) }
        binding.ivBack.setOnClickListener{ finish() }
        singleClick({ bindAccount(1) }, binding.googleLayout)
        binding.cancelLayout.setOnClickListener(AccountClickListener(this, 1))
        singleClick({ viewModel.logout(this) }, binding.btnLogOut)
        // repeatOnLifecycle stops collecting when the activity drops below STARTED and starts
        // again when it returns, so the overlay is never changed while the screen is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    when (state) {
                        LoginViewModel.LoginState.Idle -> hideLoading()
                        LoginViewModel.LoginState.Loading -> showLoading()
                        LoginViewModel.LoginState.LoggedOut -> hideLoading()
                    }
                }
            }
        }

        // A separate coroutine, so one-off login events are collected independently of the state
        // stream above.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loginEvent.collect { event ->
                    when (event) {
                        is LoginViewModel.LoginEvent.LoginSucceeded -> {
                            hideLoading()
                            // 4. 登录成功，处理结果
                            val idToken = event.idToken
                            val userId = event.userId

                            Log.d("LoginActivity", "Login successful! User ID: $userId")
                            val clientId = getString(R.string.client_id)
                            val apiClient = ApiClient.instance
                            // A Retrofit instance is built on every successful login, sharing
                            // ApiClient's OkHttp client, Gson and base URL.
                            val apiService = Retrofit.Builder()
                                .client(apiClient.okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                                .baseUrl(ApiClient.BASE_URL)
                                .build()
                                .create(ApiService::class.java)
                            // bindType is 1 here, because only bindAccount(1) starts a login; the
                            // request runs on the IO scheduler and its result is delivered on the
                            // main thread to ApiResponseCallback.
                            apiService.postSnsConnect(BindGoogleBody(19, userId, idToken, clientId, bindType))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ApiResponseCallback(this@MyAccountActivity, 4))
                        }
                        is LoginViewModel.LoginEvent.LoginFailed -> {
                            // Clears the overlay that bindAccount showed before the login started.
                            hideLoading()
                            // 5. 登录失败，显示错误信息
                            showToast(event.message)
                        }
                        is LoginViewModel.LoginEvent.LogoutSucceeded -> { }
                        is LoginViewModel.LoginEvent.LogoutFailed -> { }
                    }
                }
            }
        }
    }

    /**
     * Records style in bindType, then returns early with a toast if that account kind is already
     * bound. Only style 1 goes on to start a login.
     */
    private fun bindAccount(style: Int) {
        bindType=style
        if (bindType==0){
            if (!userAccountInfo.phone.isEmpty()){
                hideLoading()
                showToast("已绑定手机号")
                return
            }
        }else{
            if (!userAccountInfo.login.isEmpty()){
                hideLoading()
                showToast("已绑定谷歌账号")
                return
            }
            // The overlay is shown before the login starts, and it is hidden again by the
            // LoginSucceeded or LoginFailed event or by the Idle state.
            showLoading()
            viewModel.login(this)
        }
    }

    companion object {
        /**
         * Starting value of bindType, equal to the phone style used by bindAccount(0).
         */
        const val initialValue = 0
    }
}
