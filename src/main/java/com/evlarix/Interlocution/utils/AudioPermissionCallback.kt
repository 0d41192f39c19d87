/*
 * Handles the answer to a permission request. On denial it shows a toast, and if the user chose
 * not to be asked again it also opens the permission settings. On grant it builds a Retrofit
 * service from the shared ApiClient and calls getChatRewardAll off the main thread. The result
 * goes to a ChatWelfareCallback, built with the activity and the stored callback, on the main
 * thread.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.widget.Toast
import app.api.ApiClient
import app.api.ApiService
import com.hjq.permissions.permission.base.IPermission
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import permission.PermissionHelper2
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AudioPermissionCallback(private val activity: Activity, callback: ResultCallback2?) : PermissionHelper2.PermissionCallback {

    /**
     * Only used to hand on to ChatWelfareCallback, cast back to ResultCallback2?; a null callback
     * stays null through that cast.
     */
    private val callback: CustomDialog.ButtonCallback?

    init {
        this.callback = callback
    }

    override fun onDenied(permissions: List<IPermission>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) {
            // Permanently denied: let the user grant it in the settings
            Toast.makeText(activity, "请手动授予录音权限", Toast.LENGTH_SHORT).show()
            PermissionHelper2.openPermissionSettings(activity, permissions)
        } else {
            // Ordinary denial only shows a toast and does not redirect to settings.
            Toast.makeText(activity, "录音权限授予失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onGranted() {
        val apiClient = ApiClient.instance
        // A fresh Retrofit is built on each grant, using ApiClient's OkHttp client, Gson and base
        // URL, so the request shares their setup.
        val retrofit = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()

        retrofit.create(ApiService::class.java)
                .getChatRewardAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatWelfareCallback(activity, callback as ResultCallback2?))

    }

}
