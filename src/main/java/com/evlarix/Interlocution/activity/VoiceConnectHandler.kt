/*
 * Handles one of two VoiceActivity callbacks, chosen by pos at construction. With pos 0, the Int
 * argument is sent as the time in a chat-connect request for the activity's peerUid and referrer.
 * Its response goes to ActivityCallback with code 7 on the main thread. Any other pos treats the
 * Int as an error code, shows it in a toast and ends the call.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.entity.ConnectBody
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

class VoiceConnectHandler(
    private val activity: VoiceActivity,
    private val pos: Int
) : Function1<Any, Unit> {

    override operator fun invoke(p1: Any) {
        when (pos) {
            0 -> {
                // Both branches cast p1 to Int, so an argument of any other type throws
                // ClassCastException.
                val time = p1 as Int
                val apiClient = ApiClient.instance
                val apiService = Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.baseUrl)
                    .build()
                    .create(ApiService::class.java)
                apiService.postChatConnect(
                    ConnectBody(
                        activity.peerUid,
                        time.toString(),
                        activity.referrer
                    )
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ActivityCallback(activity, 7)
                    )
            }
            else -> {
                val code = p1 as Int
                activity.run {
                    showToast("呼叫出现异常，请重试:" + code)
                    finishCall()
                }
            }
        }
    }
}
