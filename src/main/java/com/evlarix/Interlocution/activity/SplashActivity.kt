/*
 * Runs the launch screen: onCreate binds the banner and countdown views, restarts the
 * install-referrer connection, applies the stored base URL, sends app events, requests remote
 * config and splash content, and starts a five-second SplashCountDownTimer. The timer and
 * SplashHandler share the type field and the countDownTimer reference. Ticks post to the handler
 * and call navigateNext, which opens GuideActivity for logged-out users and MainActivity
 * otherwise. showRecommend cancels that timer, shows the countdown view with the entry's duration
 * and loads the entry's image into binding.logoImage. onDestroy clears both handlers' pending
 * messages and cancels the timer.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.api.ApiClient
import app.api.ApiService
import app.binding.SplashBinding
import app.bridge.AppEventSender
import app.bridge.FlutterPrefsWriter
import com.android.installreferrer.api.InstallReferrerClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.entity.SplashRecommendEntity
import com.evlarix.Interlocution.utils.InstallReferrerManager
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.WeakHandler
import com.evlarix.Interlocution.view.CountDownForSplash
import com.umeng.analytics.MobclickAgent
import app.feature.ApiServiceBuilder
import app.feature.ConfigHandler
import app.feature.RequestThrottle
import app.feature.ServerConfig
import app.feature.SubscribeAction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("CustomSplashScreen")
class SplashActivity : Activity() {
    private var countDownTimer: SplashCountDownTimer? = null
    /**
     * Message 1 finishes the activity and any other what value cancels the countdown timer. The
     * context argument is cast back to SplashActivity, so this handler only works when it is built
     * with one.
     */
    class SplashHandler(context: Any, looper: Looper) :
        WeakHandler<Any>(context, looper) {

        override fun onMessage(context: Any?, msg: Message) {
            val mContext = context as SplashActivity
            if (msg.what == 1) {
               mContext.finish()
            } else {
               mContext.countDownTimer?.cancel()
            }
        }
    }


    /**
     * Selects what onTick does once under 4500 ms remain. 2 cancels the timer and navigates, 4
     * only cancels it, and any other value lets ticking run on until onFinish.
     */
    private var type = 2
    private var handler: SplashHandler? = null
    private val tag = "splash"
    /**
     * Copied from the launching intent's "uri" extra when it is present and forwarded to
     * MainActivity. It stays empty otherwise.
     */
    private var uri: String? = ""
    private lateinit var binding: SplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()

        val view = layoutInflater.inflate(R.layout.splash_layout, null, false)
        var id = R.id.banner
        val banner = kotlin.reflect.p_2.y(id, view) as ImageView?
        if (banner != null) {
            id = R.id.countWord
            val countWord = kotlin.reflect.p_2.y(id, view) as CountDownForSplash?
            if (countWord != null) {
                val root = view as ConstraintLayout
                binding = SplashBinding(root, banner, countWord)
                setContentView(root)

                // The referrer manager is created lazily as a singleton. A client left over from
                // an earlier launch is disconnected and dropped before a new one is built, so the
                // manager keeps one connection at a time.
                if (InstallReferrerManager.instance == null) {
                    InstallReferrerManager.instance = InstallReferrerManager()
                }
                val referrerManager = InstallReferrerManager.instance!!
                Log.d("--- ReferrerHelper", "start")
                val oldClient = referrerManager.referrerClient
                if (oldClient != null) {
                    oldClient.endConnection()
                    referrerManager.referrerClient = null
                }
                val referrerClient = InstallReferrerClient.newBuilder(this).build()
                referrerManager.referrerClient = referrerClient
                referrerClient.startConnection(androidx.media3.exoplayer.hls.n_2(referrerManager))

                // Must exist before the timer starts, because onTick and navigateNext dereference
                // it with !!.
                handler = SplashHandler(this, Looper.getMainLooper())

                UserPrefs.getSharedPrefs("isShow").edit().putBoolean("isShow", true).apply()


                if (intent.hasExtra("uri")) {
                    uri = intent.getStringExtra("uri")
                }

                val serverConfig = ServerConfig.instance
                // Remote config is only requested when the throttle allows it
                if (RequestThrottle.shouldRequest("Config")) {
                    val apiClient = ApiClient.instance
                    // Config is fetched from a fixed host rather than ApiClient.baseUrl. The
                    // request runs on the io scheduler, and ConfigHandler receives the result on
                    // the main thread.
                    Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl("https://api.app.example/")
                        .build()
                        .create(ApiService::class.java)
                        .getConfig()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(SubscribeAction(0))
                        .subscribe(ConfigHandler(serverConfig))
                }

                val defaultBaseUrl = ApiClient.baseUrl
                // A non-empty stored "baseUrl" replaces the default, and an empty or absent value
                // keeps it. This has to run before the splash request below, which builds its
                // Retrofit instance from ApiClient.baseUrl.
                var baseUrl = UserPrefs.getSharedPrefs("baseUrl").getString("baseUrl", "")!!
                if (baseUrl.isEmpty()) {
                    baseUrl = defaultBaseUrl
                }
                ApiClient.baseUrl = baseUrl
                FlutterPrefsWriter.writeSettings(this)

                // The "onlineStatus" event carries an empty map as its value.
                val eventMap = HashMap<String, Any>()
                val wrapMap = HashMap<String, Any>()
                wrapMap["key"] = "onlineStatus"
                wrapMap["value"] = eventMap
                AppEventSender.getInstance().sendEvent(wrapMap)

                val apiClient = ApiClient.instance
                Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.baseUrl)
                    .build()
                    .create(ApiService::class.java)
                    .getSplash()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ImChatActionObserver(this, 6))

                ApiServiceBuilder.instance.initialize()

                countDownTimer = SplashCountDownTimer()
                countDownTimer?.start()

                UserPrefs.getSharedPrefs("isShowNew").edit().putBoolean("isShowNew", false).apply()

                // For logged-in users the profile and account info are written through
                // FlutterPrefsWriter before the "doLogin" event is sent.
                if (UserPrefs.getUserAccountInfo().isLogin) {
                    FlutterPrefsWriter.saveUserProfile(UserPrefs.getProfile() , UserPrefs.getUserAccountInfo())

                    val eventMap = HashMap<String, Any>()
                    val wrapMap = HashMap<String, Any>()
                    wrapMap["key"] = "doLogin"
                    wrapMap["value"] = eventMap
                    AppEventSender.getInstance().sendEvent(wrapMap)
                }
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * CountDownTimer delivers its first tick right after start with about 5000 ms left, so the l <
     * 4500 check skips that tick. The tick about a second later, near 4000 ms, is the first one
     * that acts. Each tick reads type while holding the activity's lock.
     */
    inner class SplashCountDownTimer : CountDownTimer(5 * 1000, 1000) {

        override fun onTick(l: Long) {
            Log.e(tag, "onTick: $l")
            if (l < 4500) {
                synchronized(this@SplashActivity) {
                    Log.e(tag, "onTick:type:$type")
                    if (type == 2) {
                        // Message 0 makes SplashHandler cancel this timer, which stops later ticks
                        // and onFinish.
                        handler!!.sendEmptyMessage(0)
                        navigateNext()
                    } else if (type == 4) {
                        handler!!.sendEmptyMessage(0)
                    }
                }
            }

        }

        /**
         * Runs only if the full five seconds pass without a tick cancelling the timer, which is
         * the case when type is neither 2 nor 4.
         */
        override fun onFinish() {
            synchronized(this@SplashActivity) {
                Log.e(tag, "startForNormal")
                navigateNext()
                return@synchronized
            }
        }

    }

    /**
     * Returns at once when the activity is already finishing, so repeated calls open the next
     * screen only once. Logged-out users go to GuideActivity, and the method returns without
     * scheduling message 1. Logged-in users go to MainActivity with the fromStart and uri extras.
     * Message 1 is then posted to finish the activity one second later, even if starting
     * MainActivity threw and the exception was swallowed.
     */
    fun navigateNext() {
        if (isFinishing) {
            return
        }
        val accountInfo = UserPrefs.getUserAccountInfo()
        if (!accountInfo.isLogin) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.setClass(this, com.evlarix.Interlocution.activity.GuideActivity::class.java)
            startActivity(intent)
            finish()
            return
        }
        try {
            Intent().apply {
                setClass(this@SplashActivity, MainActivity::class.java)
                putExtra("fromStart", true)
                putExtra("uri", uri)
                addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.also {
                startActivity(it)
                finish()
            }
        } catch (ignore: Exception) {

        }
        handler!!.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * Removes the countdown view's pending tick, every queued SplashHandler message including a
     * delayed finish, and the timer, so none of them fires after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.countDownView.countHandler.removeMessages(0)
        handler!!.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Analytics resume and pause are reported only on SDK levels above O, and both checks use
        // the same condition so the calls stay paired.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            MobclickAgent.onResume(this@SplashActivity)
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            MobclickAgent.onPause(this@SplashActivity)
        }
    }
    companion object {
        /**
         * Records the shown recommendation's id and today's day as JSON under
         * splash_recommend_time_day, then hands timing over to the countdown view.
         */
        fun showRecommend(activity: SplashActivity, bean: SplashRecommendEntity) {
            if (activity.isFinishing) {
                return
            }
            val id = bean.id
            val today = SolarDate.today().day
            val timeObject = JSONObject()
            try {
                timeObject.put("id", id)
                timeObject.put("day", today)
            } catch (e: Exception) {
            }
            UserPrefs.getSharedPrefs("data").edit()
                .putString("splash_recommend_time_day", timeObject.toString()).apply()

            // After this cancel, the splash timer's onTick and onFinish no longer navigate while
            // the recommendation is shown.
            activity.countDownTimer?.cancel()

            activity.binding.countDownView.visibility = View.VISIBLE

            var describe = bean.duration
            // A non-positive duration falls back to 3, so a duration of 0 gives a three-second
            // countdown.
            if (describe == 0 || describe <= 0) {
                describe = 3
            }
            val countDownView = activity.binding.countDownView
            countDownView.finishListener = ActivityClickListener(activity, 4)
            countDownView.seconds = describe
            val countHandler = countDownView.countHandler
            // Any pending tick is removed before a new one is posted a second later, so only one
            // tick message is queued on countHandler.
            countHandler.removeMessages(0)
            countDownView.showCount()
            countHandler.sendEmptyMessageDelayed(0, 1000L)

            activity.binding.countDownView.setOnClickListener(ActivityClickHandler(activity, 12))

            Glide.with(activity.binding.logoImage)
                .load(bean.img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .b()
                .into(activity.binding.logoImage)

            activity.binding.logoImage.setOnClickListener(FetchQueueCallback(activity, bean, 1))


        }
    }
}
