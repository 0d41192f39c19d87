/*
 * Serves both an image upload and the unread counter of a live channel. A successful upload result
 * is posted as an image filter message for the current channel, and the reply is handled by
 * LiveDataRequestCallback type 2. An upload failure shows a tip instead. unreadCount drives the
 * new-message tip on its own.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.LiveUnreadListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.entity.FilterMsgBody
import com.evlarix.Interlocution.net.MyException
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveImageUploadListener(
    private val fragment: LiveChannelFragment
) : LiveUnreadListener, ApiRequestListener<QiniuUploadResp> {

    override fun onPreExecute() {
    }

    override fun onComplete(code: Int, data: QiniuUploadResp?) {
        val uploadResp = data as QiniuUploadResp?
        if (fragment.isActivityAlive() && uploadResp != null) {
            val client = ApiClient.instance
            val api = Retrofit.Builder()
                .client(client.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(client.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // The request runs on the RxJava IO scheduler, and its result is delivered on the
            // Android main thread.
            api.postLiveFilterMsg(FilterMsgBody(uploadResp.url, fragment.preEntity!!.channel, "image"))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LiveDataRequestCallback(fragment, 2))
        }
    }

    override fun onException(e: MyException?) {
        fragment.channelHelper?.Tips("图片上传失败")
    }

    override fun unreadCount(count: Int) {
        if (count == 0) {
            fragment.binding.tvNewMessageTip.visibility = View.GONE
        } else {
            fragment.binding.tvNewMessageTip.visibility = View.VISIBLE
            // Counts above 99 are capped in the text, so 150 shows 99+; zero hides the tip.
            val countStr = if (count > 99) "99+" else count.toString()
            fragment.binding.tvNewMessageTip.text = "● ${countStr}条新消息"
        }
    }
}
