/*
 * Acts as the main screen base. On create it starts the chat login, runs a stats task on its own
 * thread and schedules location and dispatch tasks on a main-looper handler. It then handles a
 * stored deep link, if there is one: it reports the link to the server, and for a share_invite_reg
 * event it extracts expert_uid and posts goToHomePage. With no stored link it posts showGuide
 * instead. The resume, pause and leave-hint hooks feed Umeng page tracking and flip the
 * application's isSdkReady flag.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.entity.DeepLinkBody
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.WeakHandler
import com.evlarix.Interlocution.utils.postString
import com.umeng.analytics.MobclickAgent
import app.data.StatsTask
import app.dispatch.DispatchTask
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import location.UpdateLocationTask
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class MainActionActivity : BaseActivity() {
    class MainHandler(activity: MainActionActivity, looper: Looper) :
        WeakHandler<MainActionActivity>(
            activity, looper
        )

    private var handler: MainHandler? = null
    val pageName: String = "MainFrameActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.instance.autoLoginNim()

        Thread(StatsTask(3)).start()
        handler = MainHandler(this, Looper.getMainLooper())
        // The location task runs after 10 s and the dispatch task after 5 s. Both are dropped by
        // removeCallbacksAndMessages(null) in onDestroy if the screen is closed sooner.
        handler!!.postDelayed(UpdateLocationTask(4), 10 * 1000L)
        handler!!.postDelayed(DispatchTask(this, 25), 5000L)
        // Only a non-empty stored deepLinkValue takes the deep-link path; an empty or missing one
        // falls to the guide branch.
        if (!TextUtils.isEmpty(
                UserPrefs.getSharedPrefs("deepLinkValue").getString(
                    "deepLinkValue",
                    ""
                )
            )
        ) {
            val deepLinkValue = UserPrefs.getSharedPrefs("deepLinkValue").getString(
                "deepLinkValue",
                ""
            )!!
            val apiClient = ApiClient.instance
            // The Retrofit service reuses the shared client's OkHttp instance and Gson. The
            // request runs on the io scheduler and DeepLinkCallback receives the result on the
            // main thread.
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            apiService.postAfLinkEvent(DeepLinkBody(deepLinkValue))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeepLinkCallback(this))
            if ("share_invite_reg" == UserPrefs.getSharedPrefs("deepLinkEvent")
                    .getString("deepLinkEvent", "")
            ) {
                val linkValue = UserPrefs.getSharedPrefs("deepLinkValue")
                    .getString("deepLinkValue", "")
                // the value of the "expert_uid" parameter in the deep link value
                var toUid: String? = null
                if (linkValue != null) {
                    // The value is parsed as &-separated key=value pairs, and the first expert_uid
                    // wins. For "a=1&expert_uid=42=x", limit 2 yields "42=x", and pieces without
                    // "=" are skipped.
                    for (param in linkValue.split("&")) {
                        val pair = param.split("=", limit = 2)
                        if (pair.size == 2 && pair[0] == "expert_uid") {
                            toUid = pair[1]
                            break
                        }
                    }
                }
                // Nothing is posted when expert_uid is absent or has an empty value.
                if (!TextUtils.isEmpty(toUid)) {
                    com.evlarix.Interlocution.utils.postString(
                        "goToHomePage",
                        toUid!!
                    )
                }
            }
        } else {
            postString(
                "showGuide",
                "showGuide"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The handler is created in onCreate, so this call depends on onCreate having run.
        handler!!.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        // isSdkReady stays false while the screen is in front and is set true in onUserLeaveHint,
        // when the user chooses to leave it.
        MyApplication.instance.isSdkReady = false
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart(pageName)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        (application as MyApplication).isSdkReady = true
    }

    /**
     * Each read of this property may start an activity: LiveRoomActivity for action_live_min or
     * VoiceActivity for action_chat_min. Any non-empty action returns true, even one that starts
     * nothing, and an empty action returns false.
     */
    override val defaultValue: Boolean
        get() {
            val openNotification = UserPrefs.action
            if (!TextUtils.isEmpty(openNotification)) {
                if ("action_live_min" == openNotification) {
                    startActivity(Intent(this, LiveRoomActivity::class.java))
                } else if ("action_chat_min" == openNotification) {
                    startActivity(Intent(this, VoiceActivity::class.java))
                }
                return true
            } else {
                return false
            }
        }
}
