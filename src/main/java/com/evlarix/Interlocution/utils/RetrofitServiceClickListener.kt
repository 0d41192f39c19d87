/*
 * Handles a click by sending a follow request for userId and passing the result to FollowCallback,
 * along with the activity and text view.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceClickListener(
    val userId: Int,
    val textView: TextView,
    val activity: Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 用 ApiClient 的客户端、Gson 和地址构建 Retrofit，再创建 ApiService
        val apiClient = ApiClient.instance
        // A new Retrofit instance and ApiService are built on every click.
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // userId is sent as its decimal string. The request runs on the io scheduler, and
        // FollowCallback receives the result on the Android main thread, where it can update the
        // text view.
        apiService.postFollowUser(userId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowCallback(activity, textView))
    }
}
