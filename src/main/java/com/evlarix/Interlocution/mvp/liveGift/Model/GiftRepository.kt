package com.evlarix.Interlocution.mvp.liveGift.Model

import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.api.ApiCallback2
import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.net.ApiException
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The live room's gifts from the server. */
class GiftRepository {

    /** The gift list, {"items": [...]}: onStart, then onComplete or onError, then onFinish, on the main thread. */
    fun getGifts(callback: ApiCallback2<ItemsResponse<LiveGiftBean>>) {
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getLiveGiftList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                    callback.onStart()
                }

                override fun onNext(value: JsonObject) {
                    val type = object : TypeToken<ItemsResponse<LiveGiftBean>>() {}.type
                    callback.onComplete(apiClient.gson.fromJson<ItemsResponse<LiveGiftBean>>(value, type))
                }

                override fun onError(e: Throwable) {
                    callback.onError(ApiException(e.message ?: ""))
                    callback.onFinish()
                }

                override fun onComplete() {
                    callback.onFinish()
                }
            })
    }
}
