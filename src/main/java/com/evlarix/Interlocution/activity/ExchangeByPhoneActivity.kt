package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.DataBody
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject
import com.evlarix.Interlocution.utils.CryptoUtils
import databinding.ActivityExchangeByPhoneBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Changes the phone bound to the account: the new number gets a code (the ticket the server
 * returns goes with it), ExchangePhoneClickListener submits number and code, PayCallback stores
 * the new phone and closes the screen. The country code comes from the "areaCode" extra.
 */
class ExchangeByPhoneActivity : BaseActivity() {
    lateinit var binding: ActivityExchangeByPhoneBinding
    var ticket: String? = null
    var countryCode: String? = "86"
    var phoneToken: String? = null

    private var secondsLeft = 0

    /** Message 2 (code sent) starts the 60 s wait before another code can be asked for. */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == 2) secondsLeft = 60
            if (secondsLeft > 0) {
                binding.tvSend.isEnabled = false
                binding.tvSend.text = "${secondsLeft}s"
                secondsLeft--
                sendEmptyMessageDelayed(1, 1000)
            } else {
                binding.tvSend.isEnabled = true
                binding.tvSend.setText(com.evlarix.Interlocution.R.string.exchange_phone_send_code)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeByPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.getStringExtra("areaCode")?.let { countryCode = it }
        binding.tvCountryCode.text = "+$countryCode"
        binding.phoneInput.addTextChangedListener(AskTextWatcher(this, 1))
        binding.clearIcon.setOnClickListener(ExchangePhoneClickListener(this, 0))
        binding.tvSend.setOnClickListener { sendCode() }
        binding.tvSubmit.setOnClickListener(ExchangePhoneClickListener(this, 1))
    }

    private fun sendCode() {
        val phone = binding.phoneInput.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入手机号")
            return
        }
        val json = JSONObject()
        json.put("phone", phone)
        json.put("countryCode", countryCode)
        json.put("ticket", ticket ?: "")
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
            .postSendVerifyCode(DataBody(CryptoUtils.encrypt(json.toString())))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() = showLoading()

                override fun onError(apiException: MyException) {
                    hideLoading()
                    if (!isFinishing) showToast(apiException.msg)
                }

                // data holds the encrypted JSON whose ticket goes with the phone and code.
                override fun onSuccess(t: JsonObject) {
                    hideLoading()
                    if (isFinishing || !t.has("data")) return
                    ticket = JSONObject(CryptoUtils.aesDecrypt(t["data"].asString)).optString("ticket")
                    showToast("验证码发送成功")
                    handler.sendEmptyMessage(2)
                }
            })
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
