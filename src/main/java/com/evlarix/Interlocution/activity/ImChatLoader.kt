/*
 * When the recharge dialog's action fires, this asks the server to finish the divination order
 * held by NewImChatActivity and hands the response to PayCallback on the main thread.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ImChatLoader(private val activity: NewImChatActivity) :
    RechargeDialogHelper.ActionCallback {

    override fun onAction() {
        val orderId = activity.orderId
        // A null or empty orderId makes the action do nothing, and because orderId is a local val
        // the !! below never throws.
        if (!TextUtils.isEmpty(orderId)) {
            val apiClient = ApiClient.instance
            // A new Retrofit service is built on each action from the shared ApiClient's HTTP
            // client, Gson instance and base URL, with RxJava3 call adapting.
            val apiService = Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // The finish request runs on the IO scheduler, and PayCallback gets the order id with code 2.
            apiService.postDivinationOrderFinish(orderId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    PayCallback(
                        activity,
                        orderId,
                        2
                    )
                )
        }
    }
}
