/*
 * Submits the star rating chosen in a rating dialog for the fragment's channel. The server reply
 * goes to ImpressionResponseCallback, together with the dialog and the rating.
 */
package com.evlarix.Interlocution.fragment

import android.app.Dialog
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.StarBody
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class StarDialogListener(
    val fragment: LiveChannelFragment
) : RechargeDialogHelper.IndexedDialogCallback {
    /**
     * 星级选择回调实现
     * 将用户选择的星级评分提交至服务端
     *
     * @param index   用户选择的星级评分
     * @param content 输入内容（本方法中未使用）
     * @param dialog  当前正在展示的评分弹窗实例
     */
    override fun onIndexedConfirm(index: Int, content: String, dialog: Dialog) {
        // A new Retrofit service is built on each confirm from ApiClient's shared OkHttp client,
        // Gson instance and base URL.
        val apiClient = ApiClient.instance
        val service: ApiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)

        // channelId2 must be non-null here, or the !! throws. The request runs on the IO scheduler
        // and the callback on the Android main thread.
        service.postChatMarkStar(fragment.channelId2!!, StarBody(index))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(ImpressionResponseCallback(fragment, dialog, index))
    }
}
