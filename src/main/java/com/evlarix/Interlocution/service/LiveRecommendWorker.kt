/*
 * Runs one of two background API calls, chosen by the integer "type" in the work input: 0 fetches
 * live recommendations for LiveRecommendCallback, and any other value posts an acceptance whose
 * reply goes to BootConfigCallback. Each branch builds its own ApiService from the shared
 * ApiClient's HTTP client, Gson and base URL, runs on the IO scheduler and delivers results on the
 * main thread.
 */
package com.evlarix.Interlocution.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.fragment.LiveRecommendCallback
import com.evlarix.Interlocution.utils.BootConfigCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveRecommendWorker(context: Context, workerParams: WorkerParameters): Worker(context,workerParams) {

    override fun doWork(): Result {
        // A missing "type" key reads as 0, so work enqueued without input fetches recommendations,
        // while a value such as 2 takes the acceptance branch.
        var type = inputData.getInt("type",0)
        if(type == 0){
            //获取推荐
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            apiService.getQiyiLiveRecommend( ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(LiveRecommendCallback(1))
        }else{
            //通知告知接口
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            apiService.postLiveRecommendAccept().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(BootConfigCallback(1))
        }

        // Success is returned as soon as the request is subscribed, not when it completes, so
        // WorkManager records success whatever the call's outcome.
        return Result.success()
    }
}
