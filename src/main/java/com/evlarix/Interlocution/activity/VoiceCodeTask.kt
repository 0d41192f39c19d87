package com.evlarix.Interlocution.activity

import app.api.ApiClient
import app.api.ApiService
import calladapter.RxCallAdapterFactory
import com.google.gson.Gson
import com.evlarix.Interlocution.entity.VoiceCodeBody
import com.evlarix.Interlocution.utils.CustomDialog
import converter.GsonConverter
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import rx.MainThreadSchedulers

/**
 * Handles the voice-code dialog choice. Kind 0 sends the request here and restarts the countdown;
 * any other kind defers to the activity.
 */
class VoiceCodeTask(
    val activity: NewAuthCodeActivity,
    val kind: Int,
) : CustomDialog.ButtonCallback {

    override fun onSelect(index: Int) {
        val b = activity
        when (kind) {
            0 -> {
                    b.countdownSeconds = 30
                    // Cancel the running timer before replacing it so two countdowns never tick at
                    // once.
                    b.countDownTimer?.cancel()
                    // 30 seconds times 1000 gives 30000 ms.
                    b.countDownTimer = b.AuthCountDownTimer(b.countdownSeconds * 1000L)
                    b.countDownTimer?.start()
                    // Builds the ApiService proxy on the shared client, Gson and base URL
                    val apiClient = ApiClient.instance.value
                    val gson = apiClient.gson.value as Gson
                    val service = Retrofit.Builder()
                        .client(apiClient.okHttpClient.value as OkHttpClient)
                        .addConverterFactory(GsonConverter(gson))
                        .addCallAdapterFactory(RxCallAdapterFactory())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                    // countryCode and phone must be set first; either being null throws here.
                    service.postSendVoiceCode(VoiceCodeBody(b.countryCode!!, b.phone!!, b.mode)).c(Schedulers.b).a(MainThreadSchedulers.mainThread()).subscribe(AuthCatchCallback(b))

            }

            else -> {
                b.requestVoiceCode()
            }
        }
    }

}
