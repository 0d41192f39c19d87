/*
 * Shows a three-card tarot spread passed in by the caller, fills in the question text and loops a
 * Lottie animation on the action button. onCreate looks up each view by ID into a
 * TarotAskBinding2, reads the intent extras, loads card names and images, and requests a batch of
 * random questions when the throttle allows it. onActivityResult handles request code 4. On a
 * "success" map it opens the question detail URI with the post id and background url encoded as
 * JSON, then finishes with RESULT_OK; every other outcome shows a converted toast. onDestroy stops
 * the scroll helper held in countdownTimer when one is set.
 */
package com.evlarix.Interlocution.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.TarotAskBinding2
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDisabuseResp
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.RecyclerViewScrollHelper
import com.umeng.analytics.MobclickAgent
import convert.TextConverter
import convert.TextConverter2
import app.feature.CleanupAction
import app.feature.LazySingletonHolder1
import app.feature.RequestThrottle
import app.feature.ResponseCallback
import app.feature.StatisticsReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap

open class TarotAskActivity : BaseActivity() {
    var binding: TarotAskBinding2? = null

    /**
     * Stopped and unhooked from its handler in onDestroy when non-null.
     */
    var countdownTimer: RecyclerViewScrollHelper? = null
    /**
     * onCreate overwrites this default with the "trace" extra, which is null when the extra is
     * absent.
     */
    var trace: String? = "tarot_ask"
    /**
     * When the "r" extra is non-empty, onCreate prefixes it with "...". For example, r = "home"
     * gives "home...tarotAsk".
     */
    var source = "tarotAsk"

    /**
     * Filled from the "tarotDisabuse" extra. onCreate reads items 0 to 2, so it must be non-null
     * and hold at least three items, or a NullPointerException or IndexOutOfBoundsException is
     * thrown.
     */
    var tarotDisabuseResp: TarotDisabuseResp? = null

    var forumEntity: ForumEntity? = null

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4 is handled; any other code gets nothing beyond the super call.
        if (requestCode == 4) {
            if (data != null) {
                // The result arrives as a serializable map under "ActivityResult". The cast is
                // unchecked, so a different type fails here.
                val map = data.getSerializableExtra("ActivityResult") as HashMap<String, Any?>?
                if (map != null) {
                    if ("success" == map["status"]) {
                        // With status "success", both post_id and bg_url must be present, because
                        // the !! throws on a missing key.
                        val postId = map["post_id"]!!.toString()
                        val bgUrl = map["bg_url"]!!.toString()
                        val intentMap = HashMap<String, Any>()
                        intentMap["post_id"] = postId
                        intentMap["bg_url"] = bgUrl
                        val content = AppUtils.encodeParamsAsJson(intentMap)
                        AppUtils.openUri(
                            this@TarotAskActivity,
                            getString(R.string.scheme) + "://questiondetail?intent=" + content
                        )
                        // Reports RESULT_OK with no data, then closes so the detail screen takes
                        // this one's place.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showErrorMessage()
                    }
                } else {
                    showErrorMessage()
                }
            } else {
                showErrorMessage()
            }
        }
    }

    fun showErrorMessage() {
        var message = "\u53d6\u6d88\u652f\u4ed8"
        if (TextUtils.isEmpty("\u53d6\u6d88\u652f\u4ed8")) {
            message = ""
        } else {
            // The mode is 0 when AppUtils.isTraditionalChinese() is true and 1 otherwise. It is
            // passed straight to TextConverter2.convert.
            val mode = if (AppUtils.isTraditionalChinese()) 0 else 1
            try {
                val converted = TextConverter2.convert(mode, "\u53d6\u6d88\u652f\u4ed8")
                // A null conversion result keeps the literal text.
                if (converted != null) {
                    message = converted
                }
            } catch (e: Exception) {
                // on a failed conversion the original text is shown
            }
        }
        showToast(message)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = layoutInflater.inflate(R.layout.activity_tarot_ask, null, false)
        // __cur holds the ID currently being looked up, so missingView names the view that was not
        // found. It must be reassigned before each lookup.
        var __cur = R.id.actionLayout
        val missingView = {
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(__cur))
        }
        val actionLayout = v.findViewById<RelativeLayout>(__cur) ?: throw missingView()
        __cur = R.id.anim_action
        val animAction = v.findViewById<LottieAnimationView>(__cur) ?: throw missingView()
        __cur = R.id.ask_question_layout
        val askQuestionLayout = v.findViewById<RelativeLayout>(__cur) ?: throw missingView()
        __cur = R.id.edt_content
        val edtContent = v.findViewById<EditText>(__cur) ?: throw missingView()
        __cur = R.id.iv_action
        // This view is only checked for existence; its reference is not passed to the binding.
        v.findViewById<ImageView>(__cur) ?: throw missingView()
        __cur = R.id.iv_back
        val ivBack = v.findViewById<ImageView>(__cur) ?: throw missingView()
        __cur = R.id.iv_tarot_first
        val ivTarotFirst = v.findViewById<ImageView>(__cur) ?: throw missingView()
        __cur = R.id.iv_tarot_second
        val ivTarotSecond = v.findViewById<ImageView>(__cur) ?: throw missingView()
        __cur = R.id.iv_tarot_third
        val ivTarotThird = v.findViewById<ImageView>(__cur) ?: throw missingView()
        __cur = R.id.marquee_recycler_view
        val marqueeRecyclerView = v.findViewById<RecyclerView>(__cur) ?: throw missingView()
        __cur = R.id.resultLayout
        v.findViewById<LinearLayout>(__cur) ?: throw missingView()
        __cur = R.id.rootLayout
        v.findViewById<LinearLayout>(__cur) ?: throw missingView()
        __cur = R.id.tv_action
        v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.tv_first
        val tvFirst = v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.tv_hint
        v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.tv_second
        val tvSecond = v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.tv_third
        val tvThird = v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.tv_title
        v.findViewById<TextView>(__cur) ?: throw missingView()
        // The cast requires the layout root to be a RelativeLayout, otherwise a ClassCastException
        // is thrown.
        binding = TarotAskBinding2(v as RelativeLayout, actionLayout, animAction, askQuestionLayout, edtContent, ivBack, ivTarotFirst, ivTarotSecond, ivTarotThird, marqueeRecyclerView, tvFirst, tvSecond, tvThird)
        setContentView(binding?.root)
        MobclickAgent.onEvent(
            this,
            "taroinput"
        )
        trace = intent.getStringExtra("trace")
        if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
            source=intent.getStringExtra("r")+"..."+source
        }
        val question = intent.getStringExtra("q")
        tarotDisabuseResp = intent.getSerializableExtra("tarotDisabuse") as TarotDisabuseResp?
        binding?.animAction?.setAnimation("anim_btn_tarot.json")
        binding?.animAction?.setImageAssetsFolder("images")
        // INFINITE repeats the button animation for as long as the view plays it.
        binding?.animAction?.repeatCount = ValueAnimator.INFINITE

        binding?.animAction?.playAnimation()
        if (!TextUtils.isEmpty(question)) {
            binding?.edtContent?.setText(question)
        }
        // Items 0, 1 and 2 map to the first, second and third card slots. Each name passes through
        // TextConverter before it is shown.
        binding?.tvFirst?.text = TextConverter.uglyTranslateToSimpleChinese(tarotDisabuseResp!!.items!![0].cardName)
        binding?.tvSecond?.text = TextConverter.uglyTranslateToSimpleChinese(tarotDisabuseResp!!.items!![1].cardName)
        binding?.tvThird?.text = TextConverter.uglyTranslateToSimpleChinese(tarotDisabuseResp!!.items!![2].cardName)
        // The `as ImageView` cast on the nullable binding throws if binding is null.
        Glide.with(this).load(tarotDisabuseResp!!.items!![0].image).h().into(binding?.ivTarotFirst as ImageView)
        Glide.with(this).load(tarotDisabuseResp!!.items!![1].image).h().into(binding?.ivTarotSecond as ImageView)
        Glide.with(this).load(tarotDisabuseResp!!.items!![2].image).h().into(binding?.ivTarotThird as ImageView)
        StatisticsReporter.getInstance()
            .reportRelatedEvent("15", "tarot")
        LazySingletonHolder1.getInstance()
        val onResult = ActivityCallbackHandler(this, 2)
        // tryAcquire with the key "ProblemList" gates the request; when it returns false, no
        // request is made.
        if (RequestThrottle.tryAcquire("ProblemList")) {
            // the problem list is requested through its own Retrofit instance
            val apiClient = ApiClient.getInstance()
            // The call runs on the io scheduler and is observed on the main thread.
            // ResponseCallback receives the result and passes it on to onResult, and CleanupAction
            // runs when the stream terminates.
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getRandomQuestion(0, 12)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(CleanupAction(7))
                .subscribe(ResponseCallback(2, onResult))
        }
        // The whole actionLayout, not just the animation, is the tap target.
        binding?.actionLayout?.setOnClickListener(ActivityClickListener(this, 14))
        // Back from the toolbar finishes without setting a result.
        binding?.ivBack?.setOnClickListener { finish() }
    }

    final override fun onDestroy() {
        super.onDestroy()
        val helper = countdownTimer
        if (helper != null) {
            // Clearing isRunning and removing the pending scrollRunnable stops posted scroll steps
            // from running after the activity is destroyed.
            helper.isRunning = false
            helper.handler.removeCallbacks(helper.scrollRunnable)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

    }
}
