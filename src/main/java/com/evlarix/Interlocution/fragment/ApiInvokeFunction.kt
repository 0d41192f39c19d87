/*
 * Runs one of two actions on a home fragment, chosen by type. Type 0 only shows the loading dialog
 * with an empty message. Any other type posts CouponBody(1) to postOpenPushCoupon on an IO thread
 * and delivers the reply on the main thread to a RequestObserver, which pairs a
 * QuestionListHandler with a QuestionListCallback.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.entity.CouponBody
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import app.feature.RechargeInfoLoader
import repository.RequestObserver
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiInvokeFunction(val fragment: BaseHomeFragment, val type: Int) : Function0<Unit> {
    override fun invoke() {
        when (type) {
            0 -> {
                fragment.showLoadingDialog("")
            }
            else -> {
                // make sure the shared loader is created
                RechargeInfoLoader.Holder.get
                // The cast throws ClassCastException unless the fragment is a
                // QuestionListFragment. Once it passes, the handler and callback below receive it
                // as that type.
                fragment as QuestionListFragment
                val parser = QuestionListHandler(fragment, 0)
                val callback = QuestionListCallback(fragment, 2)
                val apiClient = ApiClient.instance
                // Each call builds a new Retrofit service, reusing ApiClient's shared OkHttp
                // client and Gson.
                Retrofit.Builder()
                    .client(apiClient.client)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .postOpenPushCoupon(CouponBody(1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RequestObserver(parser, callback))

            }
        }
    }
}
