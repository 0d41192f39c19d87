package com.evlarix.Interlocution.activity

import android.os.Build
import android.text.TextUtils
import android.view.View
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import permission.PermissionHelper2
import permission.PermissionList

/**
 * Mode 0 only closes the activity; every other mode value sends the config request instead.
 */
class TarotCardsClickListener(val activity: TarotDivineGameActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(mode){
            0->activity.finish()
            else->{
                // Builds the API service and requests the tarot card config
                val client = ApiClient.instance
                // A new Retrofit service is built on each click, so repeated clicks send repeated
                // requests. The call runs on the IO scheduler, and the result comes on the main
                // thread.
                Retrofit.Builder()
                    .client(client.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(client.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .getShareConfig("tarot_cards")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApiResponseCallback(activity, 2))
            }
        }
    }
}
