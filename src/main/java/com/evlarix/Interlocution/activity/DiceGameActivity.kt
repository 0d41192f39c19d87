/*
 * Runs a dice-asking screen: it reads launch extras and launch JSON into a ForumEntity and an
 * optional DiceDetailResp, starts looping frame rotations and a one-shot meteor animation, and
 * hands clicks to listener objects that get this activity and an index. To show a result,
 * scatterDice picks three spaced-out ball positions, hideStartButton fades the play button into
 * the ask panel, and showResultText fills the ball icons and the result label from diceDetail.
 * Text entered in DiceAskActivity returns through onActivityResult, which either fetches a result
 * over Retrofit/RxJava or builds a pay dialog URI. A successful payment result opens the question
 * detail page and closes this screen.
 */
package com.evlarix.Interlocution.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.ApiClient
import app.api.ApiService
import app.text.TextConverter2 as ChineseConverter
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.DiceDetailResp
import com.evlarix.Interlocution.api.parser.DiceDetailParser
import com.evlarix.Interlocution.entity.DiceDetailEntity
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.umeng.analytics.MobclickAgent
import retrofit2.converter.gson.GsonConverterFactory
import databinding.ActivityDiceGameBinding
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder
import java.util.HashMap
import java.util.Random
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import app.feature.StatisticsReporter

class DiceGameActivity : BaseFragmentActivity() {

    /**
     * Target translations for the three small balls. A ball whose two values are both 0 counts as
     * not placed, so scatterDice rolls it. Any other pair is kept, so a second call reuses earlier
     * positions if they still meet the spacing.
     */
    @JvmField
    var ball1X = DEFAULT_VALUE.toFloat()
    @JvmField
    var ball1Y = DEFAULT_VALUE.toFloat()
    @JvmField
    var ball2X = DEFAULT_VALUE.toFloat()
    @JvmField
    var ball2Y = DEFAULT_VALUE.toFloat()
    @JvmField
    var ball3X = DEFAULT_VALUE.toFloat()
    @JvmField
    var ball3Y = DEFAULT_VALUE.toFloat()
    /**
     * Built by hand in onCreate and non-null only after it; every later method dereferences it
     * with !!, so none may run before onCreate.
     */
    @JvmField
    var binding: ActivityDiceGameBinding? = null
    /**
     * 1 opens the screen directly in the result state (see onCreate); 0 is also what optInt
     * returns when the launch JSON has no postStyle.
     */
    @JvmField
    var postStyle = DEFAULT_VALUE
    @JvmField
    var forumEntity: ForumEntity? = null
    /**
     * Replaced first by the "trace" extra, then by the JSON "trace" value whenever launch JSON
     * exists, even an empty one, since optString yields an empty string for a missing key.
     */
    @JvmField
    var traceId: String? = "dice_game"
    /**
     * Each non-empty "r" value is put in front with "...", e.g. r = "home" gives "home...diceAsk";
     * an "r" in both the extra and the JSON adds two prefixes.
     */
    @JvmField
    var routeTag: String? = "diceAsk"
    /**
     * Null unless the launch JSON parsed; while it is null, showResultText does nothing and
     * openPayDialog attaches no images.
     */
    @JvmField
    var diceDetail: DiceDetailResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_dice_game, null, false)

        // Looks up a required child of the inflated layout and fails with its resource name when absent
        fun requireChild(id: Int): View {
            return androidx.viewbinding.ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val askLayout = requireChild(R.id.askLayout) as RelativeLayout
        // Views whose result is thrown away are still looked up, so a missing child, or one of
        // another type, fails here through the exception or the cast.
        requireChild(R.id.diceLayout) as RelativeLayout
        requireChild(R.id.editLayout) as RelativeLayout
        val explainLayout = requireChild(R.id.explainLayout) as LinearLayout
        val ivAsk = requireChild(R.id.iv_ask) as ImageView
        val ivBack = requireChild(R.id.iv_back) as ImageView
        val ivBigBall = requireChild(R.id.iv_big_ball) as ImageView
        val ivExplain = requireChild(R.id.iv_explain) as ImageView
        val ivFrame1 = requireChild(R.id.iv_frame1) as ImageView
        val ivFrame2 = requireChild(R.id.iv_frame2) as ImageView
        val ivFrame3 = requireChild(R.id.iv_frame3) as ImageView
        val ivMeteor = requireChild(R.id.iv_meteor) as ImageView
        requireChild(R.id.iv_pencil) as ImageView
        val ivPlay = requireChild(R.id.iv_play) as ImageView
        val ivSmallBall1 = requireChild(R.id.iv_small_ball1) as ImageView
        val ivSmallBall2 = requireChild(R.id.iv_small_ball2) as ImageView
        val ivSmallBall3 = requireChild(R.id.iv_small_ball3) as ImageView
        val playLayout = requireChild(R.id.playLayout) as LinearLayout
        requireChild(R.id.tv_ask) as TextView
        val tvContent = requireChild(R.id.tv_content) as TextView
        val tvResult = requireChild(R.id.tv_result) as TextView
        requireChild(R.id.tv_title) as TextView

        val rootLayout = view as LinearLayout
        val inflate = ActivityDiceGameBinding(
            rootLayout,
            askLayout,
            explainLayout,
            ivAsk,
            ivBack,
            ivBigBall,
            ivExplain,
            ivFrame1,
            ivFrame2,
            ivFrame3,
            ivMeteor,
            ivPlay,
            ivSmallBall1,
            ivSmallBall2,
            ivSmallBall3,
            playLayout,
            tvContent,
            tvResult
        )
        binding = inflate
        setContentView(rootLayout)
        val statisticsSource = "shaizibegin"
        val mContext = AppUtils.appContext
        MobclickAgent.onEvent(this, statisticsSource)

        // A new entity is made on every launch; the JSON block fills it only when getIntentJson
        // returns data, and its r is set only after both sources are read.
        forumEntity = ForumEntity()
        var trace = intent.getStringExtra("trace")
        if (!TextUtils.isEmpty(trace)) {
            traceId = trace
        }
        trace = intent.getStringExtra("r")
        if (!TextUtils.isEmpty(trace)) {
            routeTag = intent.getStringExtra("r") + "..." + routeTag
        }
        // From here on the name intent means this JSONObject, not the Activity's Intent.
        val intent = getIntentJson()
        if (intent != null) {
            traceId = intent.optString("trace")
            trace = intent.optString("r")
            if (!TextUtils.isEmpty(trace)) {
                routeTag = intent.optString("r") + "..." + routeTag
            }
            forumEntity!!.type = 2
            forumEntity!!.setCircleId(intent.optString("circleId"))
            forumEntity!!.setQuestionPostId(intent.optString("postId"))
            forumEntity!!.setQuestionOperator(intent.optString("operator"))
            postStyle = intent.optInt("postStyle")
            try {
                val jsonParser = DiceDetailParser()
                // The whole launch JSON text goes to the parser; a parse failure, or a null result
                // hitting the !!, is swallowed and leaves diceDetail null and the images unset.
                diceDetail = jsonParser.parse("" + intent)
                forumEntity!!.setImages(diceDetail!!.images)
            } catch (_: Exception) {
            }
        }
        forumEntity!!.r = traceId

        // Each listener receives this activity and an index, and one listener class serves two
        // views through different indices.
        binding!!.ivBack.setOnClickListener(DiceGameButtonListener(this, 0))
        binding!!.ivExplain.setOnClickListener(DiceNavigationListener(this, 0))
        binding!!.playLayout.setOnClickListener(DiceClickListener(this, 0))
        binding!!.ivAsk.setOnClickListener(DiceGameButtonListener(this, 1))
        binding!!.tvContent.setOnClickListener(DiceNavigationListener(this, 1))

        // Each frame spins about its own centre and keeps turning. The three frames
        // differ in speed (36s, 48s, 20s per turn), and the second turns the other way.
        var animation: Animation = RotateAnimation(
            0.0f,
            360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 36000L
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        binding!!.ivFrame1.startAnimation(animation)
        animation = RotateAnimation(
            0.0f,
            -360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 48000L
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        binding!!.ivFrame2.startAnimation(animation)
        animation = RotateAnimation(
            0.0f,
            360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 20000L
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        binding!!.ivFrame3.startAnimation(animation)

        // The meteor moves to a translation of (-distance, heightDistance): half the screen width
        // plus 42 pixels left, and 75/84 of that down, so its angle is the same on every screen.
        // With a 1080-pixel width that is 582 left and about 519.6 down.
        val distance = AppUtils.getScreenWidthPixels(this).toFloat() / 2.0f + 42.0f
        val heightDistance = distance / 84.0f * 75.0f

        val pencilX = ObjectAnimator.ofFloat(binding!!.ivMeteor, "translationX", binding!!.ivMeteor.translationX, -distance)

        val pencilY = ObjectAnimator.ofFloat(binding!!.ivMeteor, "translationY", binding!!.ivMeteor.translationY, heightDistance)

        val pencilAlpha = ObjectAnimator.ofFloat(binding!!.ivMeteor, "alpha", 1.0f, 0.2f)

        val animSet = AnimatorSet()
        animSet.playTogether(pencilX, pencilY, pencilAlpha)
        animSet.interpolator = AccelerateInterpolator()
        animSet.duration = 1600L
        animSet.start()

        // In style 1 the play button is hidden at once and the result view is set up without a
        // fetch; hideStartButton still runs its fade and then reveals the ask panel.
        if (postStyle == 1) {
            binding!!.playLayout.visibility = View.GONE
            binding!!.ivAsk.setImageResource(R.drawable.btn_dice_question)
            showResultText()
            scatterDice()
            hideStartButton()
        }

        // Runs after the style-1 branch, so in traditional-character mode this image replaces the
        // one set there.
        if (AppUtils.isTraditionalChinese()) {
            binding!!.ivAsk.setImageResource(R.drawable.btn_dice_ask_tri)
            binding!!.ivPlay.setImageResource(R.drawable.btn_dice_play_tri)
        }
    }

    /**
     * Any exception from unregistering is swallowed so it does not escape onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (_: Exception) {
        }
    }

    // Picks random positions until the three balls are at least 50dp apart, then moves them there
    fun scatterDice() {
        while (true) {
            if ((ball1X == 0.0f) && (ball1Y == 0.0f)) {
                ball1X = randomOffset().toFloat()
                ball1Y = randomOffset().toFloat()
            }

            if ((ball2X == 0.0f) && (ball2Y == 0.0f)) {
                ball2X = randomOffset().toFloat()
                ball2Y = randomOffset().toFloat()
            }

            // 50dp in pixels, the unit of the translation values. For example, where 50dp is 150
            // pixels, balls at (100, 0) and (-60, 0) are 160 apart and pass, but (100, 0) and (0,
            // 100) are about 141 apart and are rerolled.
            val error = AppUtils.dpToPx(this, 50.0f).toDouble()

            // Balls are placed one pair at a time: balls 1 and 2 are rerolled until they are at
            // least 50dp apart, and only then is ball 3 rerolled until it clears both. A ball 3
            // that does not clear both also rerolls ball 2.
            if (distance((ball1X - ball2X), (ball1Y - ball2Y)) < error) {
                ball1X = randomOffset().toFloat()
                ball1Y = randomOffset().toFloat()
                ball2X = randomOffset().toFloat()
                ball2Y = randomOffset().toFloat()
            } else {
                if ((ball3X == 0.0f) && (ball3Y == 0.0f)) {
                    ball3X = randomOffset().toFloat()
                    ball3Y = randomOffset().toFloat()
                }

                // The same threshold again, this time for the ball 3 checks.
                val minSpacing = AppUtils.dpToPx(this, 50.0f).toDouble()

                if ((distance((ball1X - ball3X), (ball1Y - ball3Y)) < minSpacing) ||
                    (distance((ball2X - ball3X), (ball2Y - ball3Y)) < minSpacing)
                ) {
                    ball2X = randomOffset().toFloat()
                    ball2Y = randomOffset().toFloat()
                    ball3X = randomOffset().toFloat()
                    ball3Y = randomOffset().toFloat()
                } else {
                    break
                }
            }
        }

        // The balls are made visible before animating, so they are seen moving to their new
        // targets.
        binding!!.ivSmallBall1.visibility = View.VISIBLE
        binding!!.ivSmallBall2.visibility = View.VISIBLE
        binding!!.ivSmallBall3.visibility = View.VISIBLE

        // Each animator starts from the view's present translation, so repeated calls move the
        // balls on from where they are and not from the layout origin.
        val move1X = ObjectAnimator.ofFloat(binding!!.ivSmallBall1, "translationX", binding!!.ivSmallBall1.translationX, ball1X)
        val move1Y = ObjectAnimator.ofFloat(binding!!.ivSmallBall1, "translationY", binding!!.ivSmallBall1.translationY, ball1Y)

        val move2X = ObjectAnimator.ofFloat(binding!!.ivSmallBall2, "translationX", binding!!.ivSmallBall2.translationX, ball2X)
        val move2Y = ObjectAnimator.ofFloat(binding!!.ivSmallBall2, "translationY", binding!!.ivSmallBall2.translationY, ball2Y)

        val move3X = ObjectAnimator.ofFloat(binding!!.ivSmallBall3, "translationX", binding!!.ivSmallBall3.translationX, ball3X)
        val move3Y = ObjectAnimator.ofFloat(binding!!.ivSmallBall3, "translationY", binding!!.ivSmallBall3.translationY, ball3Y)

        val moveSet = AnimatorSet()
        moveSet.playTogether(move1X, move1Y, move2X, move2Y, move3X, move3Y)
        // OvershootInterpolator lets the balls pass their targets slightly and settle back within
        // the 1000 ms.
        moveSet.interpolator = OvershootInterpolator()
        moveSet.duration = 1000L
        moveSet.start()
    }

    /**
     * Fades the play layout out over 800 ms. Only when that ends does the ask panel appear, rising
     * 40dp as its alpha goes from 0.4 to 1 over 400 ms. DiceResultAnimListener is then attached to
     * that second animation.
     */
    fun hideStartButton() {
        val buttonAlphaAnim = ObjectAnimator.ofFloat(binding!!.playLayout, "alpha", 1.0f, 0.0f)
        buttonAlphaAnim.duration = 800L
        buttonAlphaAnim.start()

        // The listener is added after start() but still gets the end event, because the fade ends
        // 800 ms later on the same thread.
        buttonAlphaAnim.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // GONE rather than alpha 0, so the layout no longer takes space or clicks.
                binding!!.playLayout.visibility = View.GONE

                StatisticsReporter.reportRelatedEvent("15", "dice")
                binding!!.askLayout.visibility = View.VISIBLE

                val verticalDistance = AppUtils.dpToPx(this@DiceGameActivity, 40.0f).toFloat()

                val moveUp = ObjectAnimator.ofFloat(binding!!.askLayout, "translationY", binding!!.askLayout.translationY, -verticalDistance)

                val fadeIn = ObjectAnimator.ofFloat(binding!!.askLayout, "alpha", 0.4f, 1.0f)

                val animSet = AnimatorSet()
                animSet.playTogether(moveUp, fadeIn)
                animSet.interpolator = DecelerateInterpolator()
                animSet.duration = 400L
                animSet.start()

                animSet.addListener(DiceResultAnimListener(this@DiceGameActivity))
            }
        })
    }

    /**
     * Disables tvContent clicks and builds a Retrofit instance on each call from ApiClient's
     * OkHttp client, Gson and base URL. The request runs on the IO scheduler, and
     * DiceResultObserver with index 0 gets the result on the main thread.
     */
    fun fetchDiceResult() {
        binding!!.tvContent.isClickable = false
        val apiClient = ApiClient.instance
        val builder = Retrofit.Builder()
        builder.client(apiClient.okHttpClient)
        // A null Gson is reported as a NullPointerException here, before any Retrofit instance is
        // built.
        val gson = apiClient.gson as Gson?
        if (gson == null) {
            throw NullPointerException("gson == null")
        }
        val converterFactory = GsonConverterFactory.create(gson)
        // The also block registers the Gson converter before the RxJava3 call adapter is added;
        // the call below needs both to be parsed and subscribed to.
        val callAdapterFactory = RxJava3CallAdapterFactory.create().also { builder.addConverterFactory(converterFactory) }
        builder.callAdapterFactories().add(callAdapterFactory)
        builder.baseUrl(ApiClient.baseUrl)
        val apiService = builder.build().create(ApiService::class.java)
        apiService.getShaiziDetail()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DiceResultObserver(this, 0))
    }

    /**
     * Builds the result label by joining item names with "-" inside 「」, e.g. items A, B, C give
     * 「A-B-C」. It also loads the first three item icons into the three balls with a default
     * placeholder, so any later items appear only in the text.
     */
    fun showResultText() {
        val detail = diceDetail ?: return
        val resultText = StringBuilder("「")
        for (i in detail.items.indices) {
            val item = detail.items[i] as DiceDetailEntity
            if (i > 0) {
                resultText.append("-")
                resultText.append(item.name)
            } else {
                resultText.append(item.name)
            }
            val iconUrl = item.icon
            when (i) {
                0 -> {
                    com.bumptech.glide.Glide
                        .with(this@DiceGameActivity)
                        .load(iconUrl)
                        .placeholder(R.drawable.icon_dice_default)
                        .into(binding!!.ivSmallBall1)
                }
                1 -> {
                    com.bumptech.glide.Glide
                        .with(this@DiceGameActivity)
                        .load(iconUrl)
                        .placeholder(R.drawable.icon_dice_default)
                        .into(binding!!.ivSmallBall2)
                }
                2 -> {
                    com.bumptech.glide.Glide
                        .with(this@DiceGameActivity)
                        .load(iconUrl)
                        .placeholder(R.drawable.icon_dice_default)
                        .into(binding!!.ivSmallBall3)
                }
            }
        }
        resultText.append("」")
        var resultStr = resultText.toString()
        if (TextUtils.isEmpty(resultStr)) {
            resultStr = ""
        } else {
            val isTraditional = AppUtils.isTraditionalChinese()
            try {
                // Conversion mode 0 is used for the traditional-character UI, 1 otherwise
                val converted = if (isTraditional) {
                    ChineseConverter.convert(0, resultStr)
                } else {
                    ChineseConverter.convert(1, resultStr)
                }
                // A null conversion, or an exception from the converter, keeps the unconverted
                // text.
                if (converted != null) {
                    resultStr = converted
                }
            } catch (_: Exception) {
            }
        }
        binding!!.tvResult.text = resultStr
        // The explain layout gets its click handler only here, so it has none while diceDetail is
        // null.
        binding!!.explainLayout.setOnClickListener(DiceClickListener(this, 1))
    }

    /**
     * Sends the current style and the trimmed question text to DiceAskActivity under request code
     * 1, which onActivityResult handles below.
     */
    fun openAskPage() {
        val intent = Intent(this, DiceAskActivity::class.java)
        intent.putExtra("postStyle", postStyle)
        intent.putExtra("content", binding!!.tvContent.text.toString().trim())
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 1, a RESULT_OK reply must carry data. The returned postStyle picks the
        // action and does not change the postStyle field.
        if (resultCode == RESULT_OK && requestCode == 1) {
            val content = data!!.getStringExtra("content")
            val doPlay = data.getBooleanExtra("doPlay", false)
            val style = data.getIntExtra("postStyle", DEFAULT_VALUE)
            binding!!.tvContent.text = content
            // Text under five characters dims the play image: "abcd" gives alpha 0.5 and "abcde"
            // gives 1.0. Only the look changes; the click listener stays.
            if (TextUtils.isEmpty(content) || content!!.length < 5) {
                binding!!.ivPlay.alpha = 0.5f
            } else {
                binding!!.ivPlay.alpha = 1.0f
            }
            if (doPlay) {
                // Style 0 fetches a result, 1 opens the pay dialog, and any other value does
                // nothing.
                when (style) {
                    0 -> fetchDiceResult()
                    1 -> openPayDialog()
                }
            }
        }

        // Request 4 is handled whatever the result code. Only a map whose status is "success"
        // counts, and it must then hold post_id and bg_url or the !! throws. No data, no map or
        // any other status shows the failure toast.
        if (requestCode == 4) {
            if (data != null) {
                val result = data.getSerializableExtra("ActivityResult") as HashMap<*, *>?
                if (result != null && "success" == result["status"]) {
                    val postId = result["post_id"]!!.toString()
                    val bgUrl = result["bg_url"]!!.toString()
                    val params = HashMap<String?, Any?>()
                    params["post_id"] = postId
                    params["bg_url"] = bgUrl
                    // traceId is passed on as r and must be non-null here.
                    params["r"] = traceId!!
                    val jsonStr = AppUtils.encodeParamsAsJson(params)
                    AppUtils.openUri(this, getString(R.string.scheme) + "://questiondetail?intent=" + jsonStr)
                    // This screen closes once the question detail page is opened.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showToast("支付失败请重试")
                }
            } else {
                showToast("支付失败请重试")
            }
        }
    }

    /**
     * Fills forumEntity for an anonymous post with a fixed alias, circle "33" and type 2,
     * overwriting any circle id from the launch JSON. The content comes from tvContent.
     */
    fun openPayDialog() {
        val fragment = AppUtils.appContext
        MobclickAgent.onEvent(this, "shaizizixun")

        if (forumEntity == null) {
            forumEntity = ForumEntity()
        }
        forumEntity!!.isAnonymous = 1
        forumEntity!!.post_alias = "dice"
        forumEntity!!.circleId = "33"
        forumEntity!!.type = 2
        forumEntity!!.content = binding!!.tvContent.text.toString()
        // Images are taken from diceDetail when it was parsed from the launch data.
        diceDetail?.let { forumEntity!!.setImages(it.images) }

        try {
            val payParams = JSONObject()
            // The entity JSON and traceId are wrapped in one object, URL-encoded as UTF-8 and put
            // in the intent query of a paydialog URI. The 4 passed to routeUri matches the request
            // code that onActivityResult treats as a payment result.
            payParams.put("json", AppUtils.forumEntityToJson(forumEntity!!))
            payParams.put("r", traceId)
            val paramsStr = payParams.toString()
            val uri = resources.getString(R.string.scheme) +
                    "://paydialog?intent=" +
                    URLEncoder.encode(paramsStr, "utf-8")
            AppUtils.routeUri(4, this, uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Zero is both the default postStyle and the not-placed value for ball coordinates.
         */
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun distance(dx: Float, dy: Float): Double {
            return sqrt(abs(dy.toDouble()).pow(2.0) + abs(dx.toDouble()).pow(2.0))
        }

        @JvmStatic
        fun randomOffset(): Int {
            return Random().nextInt(280) - 140
        }
    }
}
