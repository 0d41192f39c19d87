package com.evlarix.Interlocution.activity

import adapter.RxCallAdapterFactory
import android.app.Dialog
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.AbuseBody
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import converter.GsonFactory
import retrofit2.Retrofit
import scheduler.MainSchedulers

/**
 * Reports the chat peer for abuse with the entered content.
 */
class AbuseReportListener(
    private val activity: NewImChatActivity
) : RechargeDialogHelper.StringDialogCallback {

    override fun onStringConfirm(content: String, dialog: Dialog) {
        val neteaseUserResp = activity.userInfo
        // This throws if userInfo was cleared after the dialog opened. The uid is sent as a
        // string.
        val uidString: String = neteaseUserResp!!.uid.toString()
        val apiClient = ApiClient.instance.value
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient.value)
            .addConverterFactory(GsonFactory.create(apiClient.gson.value))
            .addCallAdapterFactory(RxCallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        // The dialog is not closed here; it is passed to the callback along with the response.
        apiService.postAbuseUser(uidString, AbuseBody(content)).c(io.reactivex.rxjava3.schedulers.a_2.b).a(MainSchedulers.mainThread()).subscribe(MultiTargetApiCallback(0, activity, dialog))
    }
}
