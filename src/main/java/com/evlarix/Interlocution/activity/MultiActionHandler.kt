/*
 * Handles one-argument callbacks for several screens, with the mode choosing the host activity and
 * the argument type. Mode 1 opens a URI from the recharge-success screen. Mode 2 fills the tarot
 * question with a clicked example. Mode 0 handles live-room action strings. Other modes store a
 * flag on TarotSignActivity and start a throttled tarot-list request. Modes 1 and the default
 * return Unit, and modes 2 and 0 return null.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.text.TextUtils

import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import app.api.ApiClient
import app.api.ApiService
import app.feature.ActionRunner
import app.feature.RequestThrottle
import com.evlarix.Interlocution.utils.AppUtils

import kotlin.Unit

class MultiActionHandler(
    private val activity: BaseActivity,
    private val mode: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            1 -> {
                val uri = p1 as String
                val rechargeActivity = activity as RechargeSuccessActivity
                AppUtils.openUri(rechargeActivity, uri)
                // The match is a substring match, so any URI containing "homepage" anywhere also
                // closes the recharge screen.
                if (uri.contains("homepage")) {
                    rechargeActivity.finish()
                }
                return Unit
            }

            2 -> {
                val uri = p1 as String
                val tarotAskActivity = activity as TarotAskActivity
                // A null bundle logs the event with no parameters.
                FirebaseAnalytics.getInstance(tarotAskActivity).logEvent("tarot_example_clicked", null)
                tarotAskActivity.editContent.setText(uri)
                // The selection puts the cursor at the end of the inserted text.
                tarotAskActivity.editContent.setSelection(uri.length)
                return null
            }

            0 -> {
                val uri = p1 as String
                val liveRoomActivity = activity as LiveRoomActivity
                // Minimising keeps the room alive and brings up MainFrameActivity at position 0 in
                // a new task.
                if ("action_live_min".equals(uri)) {
                    liveRoomActivity.startActivity(
                        Intent(liveRoomActivity, MainFrameActivity::class.java).putExtra(
                            "position",
                            0
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else if ("action_close".equals(uri)) {
                    liveRoomActivity.finishAndRemoveTask()
                } else {
                    // Any other string closes the room task. A non-empty string is then also
                    // launched as a scheme intent with code -1, while an empty string only closes.
                    liveRoomActivity.finishAndRemoveTask()
                    if (!TextUtils.isEmpty(uri)) {
                        AppUtils.startSchemeIntent(-1, liveRoomActivity, uri)
                    }
                }
                return null
            }

            else -> {
                val isEnabled = p1 as Boolean
                val signActivity = activity as TarotSignActivity
                signActivity.enabled = isEnabled
                // The start, success and failure handlers are built before the throttle check, so
                // they are discarded when the request is refused.
                val onStart = ActivityActionFunction(signActivity, 2)
                val onSuccess = TarotSignResultHandler(signActivity, 0)
                val onFail = ActivityCallbackHandler(signActivity, 4)
                // Requests the tarot list only when the throttle lets it through
                if (RequestThrottle.tryAcquire("TarotList")) {
                    val apiClient = ApiClient.instance
                    // Each call builds a fresh Retrofit service on ApiClient's shared OkHttp
                    // client and Gson. The request runs on the IO scheduler and delivers results
                    // on the main thread. ActionRunner(7) runs through doFinally after success,
                    // error or disposal.
                    Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.baseUrl)
                        .build()
                        .create(ApiService::class.java)
                        .getTarotList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(ActionRunner(7))
                        .subscribe(ApiObserver(onSuccess, 2, onStart, onFail))
                }
                return Unit
            }
        }
    }

}
