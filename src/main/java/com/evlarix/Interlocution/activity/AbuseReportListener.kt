package com.evlarix.Interlocution.activity

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import android.app.Dialog
import android.widget.Toast
import app.api.ApiCallback
import app.api.ApiClient
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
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
        // This throws if userInfo was cleared after the dialog opened. The uid is sent as a
        // string.
        val uidString: String = neteaseUserResp!!.uid.toString()
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The dialog is not closed here; it is passed to the callback along with the response.
        apiService.postAbuseUser(uidString, AbuseBody(content)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {
            // As MultiTargetApiCallback kind 0: the dialog closes and the server's message shows;
            // a failure shows its message.
            override fun onSuccess(t: JsonObject) {
                if (!activity.isFinishing) {
                    dialog.dismiss()
                    Toast.makeText(activity, t["message"].asString, Toast.LENGTH_SHORT).show()
                }
            }
            override fun onError(apiException: MyException) {
                Toast.makeText(activity, apiException.msg, Toast.LENGTH_SHORT).show()
            }
            override fun onStart() {}
        })
    }
}
