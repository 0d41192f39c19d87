/*
 * Acts on a dialog button choice on the auth-code screen. Kind 0 restarts a 30-second countdown
 * and sends a voice-code request through a Retrofit service, with the result going to
 * AuthCodeCallback. Any other kind hands off to the activity's requestVoiceCode.
 */
package com.evlarix.Interlocution.activity

import app.api.ApiClient
import app.api.ApiService
import com.google.gson.Gson
import com.evlarix.Interlocution.entity.VoiceCodeBody
import com.evlarix.Interlocution.utils.CustomDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class VoiceCodeTask(
    val activity: NewAuthCodeActivity,
    val kind: Int,
) : CustomDialog.ButtonCallback {

    override fun onSelect(index: Int) {
        val b = activity
        when (kind) {
            0 -> {
                    // 30 seconds becomes 30 × 1000 = 30000 ms for the timer. The old timer is
                    // cancelled first so that two countdowns never update the screen together.
                    b.countdownSeconds = 30
                    b.countDownTimer?.cancel()
                    b.countDownTimer = b.CodeCountDownTimer(b.countdownSeconds * 1000L)
                    b.countDownTimer?.start()
                    // Builds the ApiService proxy on the shared client, Gson and base URL
                    val apiClient = ApiClient.instance
                    val gson = apiClient.gson
                    // A new Retrofit instance and service proxy are built on every selection.
                    val service = Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.baseUrl)
                        .build()
                        .create(ApiService::class.java)
                    // countryCode and phone must be set, or !! throws before the request is sent.
                    // The call runs on the IO scheduler and delivers its result on the main
                    // thread.
                    service.postSendVoiceCode(VoiceCodeBody(b.countryCode!!, b.phone!!, b.mode)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AuthCodeCallback(b))

            }

            else -> {
                b.requestVoiceCode()
            }
        }
    }

}
