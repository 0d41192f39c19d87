/*
 * Handles clicks on the wallet payment screen. Mode 0 closes the screen with a false result. Any
 * other mode sends the password-less payment opening request and passes the reply, on the main
 * thread, to ActivityResultHandler with code 8.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class WalletPayClickListener(val activity: WalletPayActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(mode){
            0->activity.finishWithResult(false)
            else->{
                // Builds the API service and requests password-less payment activation
                val client = ApiClient.instance
                // A new Retrofit service is built on every click, so repeated clicks send repeated
                // requests while earlier ones may still be running on the IO scheduler.
                Retrofit.Builder()
                    .client(client.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(client.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .postPasswordLessOpen()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActivityResultHandler(activity, 8))
            }
        }
    }
}
