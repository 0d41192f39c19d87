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
                    .subscribe(object : ApiCallback<JsonObject>() {
                        // ApiResponseCallback kind 2's body (and its error branch), here while that
                        // callback is out: the picture of the spread is saved once
                        override fun onStart() {
                        }

                        override fun onSuccess(t: JsonObject) {
                            if (!activity.isFinishing && t["img"] != null) {
                                val url = t["img"].asString
                                if (!TextUtils.isEmpty(url)) {
                                    if (activity.imagePath.isNullOrEmpty().not()) {
                                        activity.showToast("已经保存过了")
                                    } else if (Build.VERSION.SDK_INT >= 29) {
                                        activity.shareResultImage(url)
                                    } else {
                                        PermissionHelper2.request(activity, PermissionList.storagePermissions, ImagePermissionCallback(activity, url))
                                    }
                                }
                            }
                        }

                        override fun onError(apiException: MyException) {
                            if (!activity.isFinishing) {
                                activity.showToast(apiException.msg)
                            }
                        }
                    })
            }
        }
    }
}
