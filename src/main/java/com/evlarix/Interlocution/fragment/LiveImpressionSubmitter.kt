package com.evlarix.Interlocution.fragment

import android.app.Dialog
import android.text.TextUtils
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.text.TextConverter2
import com.google.gson.JsonObject
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.entity.LiveMarkBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.RechargeDialogHelper.IndexedDialogCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Confirm handler for the impression dialog. It posts the entered text as a chat mark on the
 * fragment's current channel.
 */
class LiveImpressionSubmitter(val fragment: LiveChannelFragment) : IndexedDialogCallback {
    override fun onIndexedConfirm(index: Int, content: String, dialog: Dialog) {
        // channelId2 must be set before confirm runs, because a null value throws here.
        val sessionId = fragment.channelId2!!
        val apiClient = ApiClient.instance
        // A new Retrofit service is built for every submission
        val api = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The mark is sent with type 1; a loading dialog shows while it runs.
        api.postChatMark(sessionId, LiveMarkBody(content, 1))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() {
                    fragment.showLoading("")
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    // The loading dialog is dismissed before the alive check, so it closes even
                    // when the host is going away.
                    fragment.dismissLoading()
                    if (!fragment.isActivityAlive()) return
                    // The navigation bar is hidden again on every successful reply.
                    LiveRoomActivity.cacheLimit.handle(fragment.hostActivity)
                    // Status "0" means success. Any other status shows the server's msg instead.
                    if ("0" == jsonObject["status"].asString) {
                        dialog.dismiss()
                        var convertedText = "提交成功"
                        if (TextUtils.isEmpty("提交成功")) {
                            convertedText = ""
                        } else {
                            // Conversion mode is 0 for traditional Chinese and 1 otherwise. If
                            // conversion throws or returns null, the literal is shown unchanged.
                            try {
                                val converted = TextConverter2.convert(if (AppUtils.isTraditionalChinese()) 0 else 1, "提交成功")
                                if (converted != null) {
                                    convertedText = converted
                                }
                            } catch (e: Exception) {
                            }
                        }
                        fragment.showToast(convertedText)
                    } else {
                        fragment.showToast(jsonObject["msg"].asString)
                    }
                }

                override fun onError(e: MyException) {
                    fragment.dismissLoading()
                    if (fragment.isActivityAlive()) {
                        fragment.showToast(e.msg)
                    }
                }
            })
    }
}
