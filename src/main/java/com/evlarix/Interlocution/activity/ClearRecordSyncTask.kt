/*
 * Runs when the user confirms clearing records on ClearRecordActivity, splitting the selected
 * types into local chat history and server-side records.
 */
package com.evlarix.Interlocution.activity

import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.RecordBody
import com.evlarix.Interlocution.utils.ConfirmDialog
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 清除记录确认回调
 *
 * 消息记录通过 [ClearRecordActivity.deleteRecentContacts] 清除，其余类型通过接口删除。
 */
class ClearRecordSyncTask(
    private val activity: ClearRecordActivity
) : ConfirmDialog.SimpleCallback {
    override fun onConfirm() {
        val host = activity
    // 消息记录单独通过删除最近会话清除
        if (host.typeNames.contains("message")) {
            // Removing "message" from both lists first keeps it out of the request body below; the
            // contacts deleted here are the pendingContacts collected by RecentContactCallback.
            host.typeList.remove("message")
            host.typeNames.remove("message")
            ClearRecordActivity.deleteRecentContacts(host.pendingContacts)
        }

    // 其余类型通过接口删除
        if (host.typeNames.size > 0) {
            val names = host.typeNames
            val apiClient = ApiClient.instance
            // A Retrofit instance is built on each confirm from the shared client's HTTP client,
            // Gson and base URL. With RxJava 3, the request runs on the io scheduler, and
            // ActivityCallback in mode 5 handles the result on the main thread.
            val retrofit = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
            retrofit.create(ApiService::class.java)
                .removeRecord(RecordBody(names))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ActivityCallback(host, 5))
        } else {
            // When only chat messages were selected no request is made, so the list is reloaded
            // right away.
            host.loadRecords()
        }
    }
}
