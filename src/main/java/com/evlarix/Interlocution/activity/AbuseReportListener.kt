/*
 * Submits an abuse report about the chat peer. When the report dialog confirms, it reads the
 * peer's uid from the activity and builds a Retrofit service on the shared ApiClient's HTTP
 * client, Gson and base URL. It then posts the text, and MultiTargetApiCallback in mode 0 handles
 * the reply together with the dialog.
 */
package com.evlarix.Interlocution.activity

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import android.app.Dialog
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.AbuseBody
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Reports the chat peer for abuse with the entered content.
 */
class AbuseReportListener(
    private val activity: NewImChatActivity
) : RechargeDialogHelper.StringDialogCallback {

    override fun onStringConfirm(content: String, dialog: Dialog) {
        val neteaseUserResp = activity.userInfo
        // userInfo must already be set; the !! throws otherwise, so callers create this listener
        // only when userInfo is non-null.
        val uidString: String = neteaseUserResp!!.uid.toString()
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The request runs on the io scheduler and the callback on the main thread, where it may
        // touch the dialog.
        apiService.postAbuseUser(uidString, AbuseBody(content)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MultiTargetApiCallback(0, activity, dialog))
    }
}
