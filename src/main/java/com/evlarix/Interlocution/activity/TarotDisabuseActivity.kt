/*
 * Runs a tarot question screen. onCreate builds the view binding from the inflated layout, reads
 * tracing labels and an optional question and style from the launching intent, and requests the
 * tarot results through Retrofit, with the reply handled on the main thread. It fills a circular
 * RecyclerView with card backs, shows an intro title converted to the user's Chinese script, and
 * schedules a delayed action. Clicks on cards, the confirm button and the back icon go to small
 * handler objects that receive this activity and an integer selector. BezierEvaluator interpolates
 * a Point along a curve between two positions.
 */
package com.evlarix.Interlocution.activity

import android.animation.TypeEvaluator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.CardImageAdapter
import app.api.ApiClient
import app.api.ApiService
import converter.ChineseConverter
import databinding.ActivityTarotDisabuseBinding

import com.airbnb.lottie.LottieAnimationView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDisabuseResp
import com.evlarix.Interlocution.entity.Point
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.CircleLayout.CircleLayoutManager
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.reflect.p_2

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class TarotDisabuseActivity : BaseActivity() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    lateinit var binding: ActivityTarotDisabuseBinding

    /**
     * Defaults to "tarot_disabuse". A non-empty "trace" intent extra replaces it, and a JSON "r"
     * value later replaces that.
     */
    var trace:String? = "tarot_disabuse"
    /**
     * Stays empty unless some "r" value is present. It takes the form r + "..." + trace, for
     * example "home...tarot_disabuse".
     */
    var traceLabel:String = ""

    /**
     * Built in onCreate as 78 entries that all use the card-back drawable, then handed to the
     * adapter as its image list.
     */
    lateinit var cardImages: ArrayList<Int>
    lateinit var cardAdapter: CardImageAdapter
    var index = 0
    /**
     * Half the screen width minus 73 dp, in pixels. With a width of 1080 and dpToPx returning 219,
     * this gives 540 − 219 = 321. It is separate from the 300 set on CircleLayoutManager.
     */
    var radius = 0f
    /**
     * Starts at -1, the same value given to the adapter's selectedPosition.
     */
    var selectedIndex = -1
    var question:String? = null
    /**
     * question and style are set only from the intent JSON keys "q" and "style"; style falls back
     * to 0.
     */
    var style = 0

    var contentView: View? = null
    var tarotResp: TarotDisabuseResp? = null
    var enabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.activity_tarot_disabuse, null, false)

        // every view of the layout is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup result is cast to its view type. A null result reaches missingView, which
        // throws with the resource name, so onCreate stops before setContentView.
        val actionLayout = p_2.y(R.id.actionLayout, view) as RelativeLayout?
            ?: missingView(R.id.actionLayout)
        val animAction = p_2.y(R.id.anim_action, view) as LottieAnimationView?
            ?: missingView(R.id.anim_action)
        val animCard = p_2.y(R.id.anim_card, view) as LottieAnimationView?
            ?: missingView(R.id.anim_card)
        val card = p_2.y(R.id.card, view) as ImageView?
            ?: missingView(R.id.card)
        val cardLayout = p_2.y(R.id.cardLayout, view) as RelativeLayout?
            ?: missingView(R.id.cardLayout)
        val cardPosition1 = p_2.y(R.id.cardPosition1, view) as RelativeLayout?
            ?: missingView(R.id.cardPosition1)
        val cardPosition2 = p_2.y(R.id.cardPosition2, view) as RelativeLayout?
            ?: missingView(R.id.cardPosition2)
        val cardPosition3 = p_2.y(R.id.cardPosition3, view) as RelativeLayout?
            ?: missingView(R.id.cardPosition3)
        val ivAction = p_2.y(R.id.iv_action, view) as ImageView?
            ?: missingView(R.id.iv_action)
        val ivBack = p_2.y(R.id.iv_back, view) as ImageView?
            ?: missingView(R.id.iv_back)
        val ivPosition1 = p_2.y(R.id.ivPosition1, view) as ImageView?
            ?: missingView(R.id.ivPosition1)
        val ivPosition2 = p_2.y(R.id.ivPosition2, view) as ImageView?
            ?: missingView(R.id.ivPosition2)
        val ivPosition3 = p_2.y(R.id.ivPosition3, view) as ImageView?
            ?: missingView(R.id.ivPosition3)
        val ivTarot = p_2.y(R.id.iv_tarot, view) as ImageView?
            ?: missingView(R.id.iv_tarot)
        // iv_title and tv_chat are only checked for presence; neither is passed to the binding.
        p_2.y(R.id.iv_title, view) as ImageView?
            ?: missingView(R.id.iv_title)
        val listCard = p_2.y(R.id.list_card, view) as RecyclerView?
            ?: missingView(R.id.list_card)
        val resultLayout = p_2.y(R.id.resultLayout, view) as LinearLayout?
            ?: missingView(R.id.resultLayout)
        val rlDescribe = p_2.y(R.id.rl_describe, view) as RelativeLayout?
            ?: missingView(R.id.rl_describe)
        val tvAction = p_2.y(R.id.tv_action, view) as TextView?
            ?: missingView(R.id.tv_action)
        val tvCardName1 = p_2.y(R.id.tv_cardName1, view) as TextView?
            ?: missingView(R.id.tv_cardName1)
        val tvCardName2 = p_2.y(R.id.tv_cardName2, view) as TextView?
            ?: missingView(R.id.tv_cardName2)
        val tvCardName3 = p_2.y(R.id.tv_cardName3, view) as TextView?
            ?: missingView(R.id.tv_cardName3)
        p_2.y(R.id.tv_chat, view) as TextView?
            ?: missingView(R.id.tv_chat)
        val tvConfirm = p_2.y(R.id.tv_confirm, view) as TextView?
            ?: missingView(R.id.tv_confirm)
        val tvExplain = p_2.y(R.id.tv_explain, view) as TextView?
            ?: missingView(R.id.tv_explain)
        val tvTitle = p_2.y(R.id.tv_title, view) as TextView?
            ?: missingView(R.id.tv_title)

        // The inflated root must be a RelativeLayout or this cast throws. The same view serves as
        // the binding root and the content view.
        val rootView = view as RelativeLayout
        binding = ActivityTarotDisabuseBinding(rootView, actionLayout, animAction, animCard,
            card, cardLayout, cardPosition1, cardPosition2,
            cardPosition3, ivAction, ivBack, ivPosition1, ivPosition2,
            ivPosition3, ivTarot, listCard, resultLayout, rlDescribe,
            tvAction, tvCardName1, tvCardName2, tvCardName3, tvConfirm,
            tvExplain, tvTitle)
        setContentView(rootView)
        val context: Context? = AppUtils.appContext
        MobclickAgent.onEvent(this, "tarobegin")


        val traceA: String? = intent.getStringExtra("trace")
        if(!TextUtils.isEmpty(traceA)){
            trace = traceA
        }

        // When the "r" extra is non-empty, it is joined with the trace already chosen, so the
        // "trace" extra above must be read first.
        if(!TextUtils.isEmpty(intent.getStringExtra("r"))){
            traceLabel = intent.getStringExtra("r") + "..." + trace
        }

        val json = getIntentJson()
        if (json != null) {
            // traceLabel is built before trace is reassigned, so it keeps the earlier trace. With
            // r "push" and trace "tarot_disabuse", the label becomes "push...tarot_disabuse" and
            // trace becomes "push". A JSON "r" overrides any label built from the intent extra.
            if(json.has("r")){
                traceLabel = json.optString("r") + "..." + trace
                trace = json.optString("r")
            }
            style = json.optInt("style",0)
            question = json.optString("q")
        }


        //半径
        radius = AppUtils.getScreenWidthPixels(this) / 2f - AppUtils.dpToPx(this,73f)
        cardImages = ArrayList()
        // All 78 positions start as the same back image.
        for (i in 0 until 78){
            cardImages.add(R.drawable.icon_tarot_back)
        }


        // Builds a Retrofit instance over ApiClient's shared OkHttp client and Gson. The request
        // runs on the io scheduler and its result reaches ActivityResponseHandler on the main
        // thread.
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getTarotResultAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActivityResponseHandler(this, 1))

        // The text holds HTML <br/> breaks, which Html.fromHtml below turns into line breaks.
        val introText = "来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”"
        var titleText = ""
        if (!TextUtils.isEmpty(introText)) {
            var converted = introText
            val traditional = AppUtils.isTraditionalChinese()
            // isTraditionalChinese picks which mode is passed to ChineseConverter.convert. A null
            // result or any exception leaves the original text unchanged.
            try {
                if (traditional) {
                    val result = ChineseConverter.convert(0, introText)
                    if (result != null) {
                        converted = result
                    }
                } else {
                    val result = ChineseConverter.convert(1, introText)
                    if (result != null) {
                        converted = result
                    }
                }
            } catch (e: Exception) {
                // keep the original text if conversion fails
            }
            titleText = converted
        }
        binding.tvTitle.text = Html.fromHtml(titleText)


        // Loads the intro Lottie animation from assets with its image folder. A repeat count of 0
        // plays it once with no repeats.
        binding.animCard.setAnimation("anim_card_introduction.json")
        binding.animCard.setImageAssetsFolder("images")
        binding.animCard.setRepeatCount(0)

        // The no-argument Handler posts to the current thread's looper, which here is the main
        // thread. The runnable fires 500 ms after onCreate reaches this line.
        Handler().postDelayed(ActivityActionRunnable(this,4),500)


        // Each setting is preceded by assertNotInLayoutOrScroll, which throws if a layout or
        // scroll is in progress. A setting is changed only when it differs from the target.
        // Changes to duration, radius and spacing remove all child views so the next layout
        // rebuilds them. A change to visibleCount only requests a layout.
        val layoutManager = CircleLayoutManager(this)
        layoutManager.assertNotInLayoutOrScroll(null)
        if (layoutManager.animDuration != 1000) {
            layoutManager.animDuration = 1000
            layoutManager.removeAllViews()
        }
        layoutManager.assertNotInLayoutOrScroll(null)
        if (layoutManager.radius != 300) {
            layoutManager.radius = 300
            layoutManager.removeAllViews()
        }
        layoutManager.assertNotInLayoutOrScroll(null)
        if (layoutManager.spacing != 3) {
            layoutManager.spacing = 3
            layoutManager.removeAllViews()
        }
        layoutManager.setReverseLayout(true)
        layoutManager.assertNotInLayoutOrScroll(null)
        if (layoutManager.visibleCount != 5) {
            layoutManager.visibleCount = 5
            layoutManager.requestLayout()
        }
        binding.listCard.setLayoutManager(layoutManager)
        binding.listCard.setItemAnimator(null) //禁止使用默认动画效果
        val cardImageAdapter = CardImageAdapter()
        // The adapter starts with selectedPosition -1 and uses the shared cardImages list. Its
        // click listener is attached after setAdapter.
        cardImageAdapter.selectedPosition = -1
        cardImageAdapter.images = cardImages
        cardImageAdapter.context = this
        cardAdapter = cardImageAdapter
        binding.listCard.setAdapter(cardImageAdapter)
        cardAdapter.listener = ActivityClickHandler(this,7)


        binding.tvConfirm.setOnClickListener(ActivityClickListener(this,17))

        binding.ivBack.setOnClickListener(TarotDisabuseClickListener(this,0))
    }

    // quadratic Bézier between the start and end points around a control point
    class BezierEvaluator(@JvmField val controlPoint: Point) : TypeEvaluator<Point> {

        /**
         * Quadratic Bézier: (1−t)²·start + 2t(1−t)·control + t²·end, with each coordinate
         * truncated by toInt. For start (0,0), control (100,200), end (200,0) and t = 0.5, x = 0 +
         * 50 + 50 = 100 and y = 0 + 100 + 0 = 100. Each call logs the fraction at error level.
         */
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            Log.e("MainActivity", "t:" + fraction)
            val inverse = 1.0f - fraction
            val inverseSquared = inverse * inverse
            val startX = startValue.x * inverseSquared
            val cross = 2.0f * fraction * inverse
            val control = controlPoint
            val middleX = control.x * cross + startX
            val fractionSquared = fraction * fraction
            val x = (endValue.x * fractionSquared + middleX).toInt()
            val startY = inverseSquared * startValue.y
            val middleY = cross * control.y + startY
            val y = (fractionSquared * endValue.y + middleY).toInt()
            return Point(x, y)
        }
    }
}
