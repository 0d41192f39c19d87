/*
 * Requests a free coupon at most once a day, and only after three DataCallback signals. The user
 * and balance callbacks each set a flag when they receive non-null data. The ready callback fires
 * the request only when both flags are set. A single instance comes from getInstance, and
 * RushCouponCallback reads its currentActivity to open the result screen.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import callback.DataCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date

class RushCouponManager {

    /**
     * This is the activity that RushCouponCallback uses to start the result screen, so it must be
     * set before the reply arrives or nothing opens.
     */
    @JvmField
    var currentActivity: Activity? = null
    @JvmField
    var hasUser = false
    @JvmField
    var hasBalance = false

    @JvmField
    val userCallback = object : DataCallback() {
        override fun onData(data: Any?) {
            // data must be a String or null, and null leaves the flag unchanged.
            if (data as String? != null) {
                hasUser = true

            }
        }
    }
    @JvmField
    val balanceCallback = object : DataCallback() {
        override fun onData(data: Any?) {
            if (data as String? != null) {
                hasBalance = true
            }
        }
    }
    @JvmField
    val readyCallback = object : DataCallback() {
        override fun onData(data: Any?) {
            // When ready arrives before both other signals, it is ignored and the flags stay as
            // they are.
            if (hasUser && hasBalance) {
                // Both flags are cleared before data is checked, so even a null ready uses up both
                // signals, and user and balance must arrive again.
                hasBalance = false
                hasUser = false
                if (data as String? == null) {
                    return
                }
                // Requests the coupon unless today's date is already recorded in HAS_Rush
                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() / 1000L * 1000L))
                val currentUserRush = PrefUtils.getPreferences("HAS_Rush").getBoolean(currentDate, false)
                if (!currentUserRush) {

                    // Clearing the file drops the keys of earlier days, so after a successful
                    // reply HAS_Rush holds only the current date.
                    val notSave = PrefUtils.getPreferences("HAS_Rush").edit()
                    notSave.clear()
                    notSave.apply()
                    val apiClient = ApiClient.instance
                    Retrofit.Builder()
                        .client(apiClient.client)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                        .rushCoupon()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RushCouponCallback(this@RushCouponManager))
                }
            }
        }
    }

    companion object {
        @Volatile
        @JvmField
        var singleton: RushCouponManager? = null

        /**
         * The instance is created lazily, and the second null check inside the lock stops two
         * threads from each creating one.
         */
        fun getInstance(): RushCouponManager {
            return singleton ?: synchronized(this) {
                singleton ?: RushCouponManager().also { singleton = it }
            }
        }
    }

}
