/*
 * Shows a tarot card's daily detail screen. onCreate inflates the layout, wires the share and
 * close buttons, builds a Retrofit service for a tarot info request, and then gets a
 * TarotDetailResp. That response comes from the intent extra "detail" when present, and otherwise
 * from TarotRepository.loadTarotDetail with a callback. bindDetail writes the response into the
 * layout's views and changes which action views are visible. exitWithSubscriptionPrompt reads the
 * "mySetting" preferences to choose between finishing and a confirmation dialog.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.view.TalorTextView
import com.evlarix.Interlocution.view.TarotAnyuLayout
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.DialogUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import okhttp3.OkHttpClient
import app.feature.TarotRepository
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.UiSchedulers
import text.TextConverter
import unnamed.ForwardingCallback

class TarotDetailActivity : BaseActivity(){

    /**
     * Kept after onCreate so the inflated tree can be passed to bindDetail.
     */
    var rootView: View? = null
    lateinit var shareText: TextView
    lateinit var shareCouponText: TextView
    var detail: TarotDetailResp? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Inflated with no parent so the share and close listeners can be attached before the tree
        // becomes the content view.
        rootView = layoutInflater.inflate(R.layout.tarotdetail_layout, null)
        rootView!!.findViewById<View>(R.id.share).setOnClickListener(ActivityClickListener(this, DEFAULT_STATE))
        rootView!!.findViewById<View>(R.id.close).setOnClickListener(ViewClickHandler(this, 19))
        setContentView(rootView)
        // These activity-level lookups only work after setContentView, because the activity
        // searches the content view it was given.
        shareText = findViewById(R.id.tv_share)
        shareCouponText = findViewById(R.id.tv_share_counpon)
        val apiClient = ApiClient.instance.value
        // A new service is built on each onCreate from the shared ApiClient's OkHttpClient and
        // Gson, and the RxJava3 adapter lets fetchTarotInfo return a subscribable stream.
        val api = Retrofit.Builder()
            .client(apiClient.okHttpClient.value as OkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson.value as Gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        api.fetchTarotInfo().c(Schedulers.b).a(UiSchedulers.main()).subscribe(ActivityResultHandler(this, 6))
        // Null when the extra is missing; an extra of another Serializable type would throw
        // ClassCastException at this cast.
        detail = intent.getSerializableExtra("detail") as TarotDetailResp?
        detail?.apply {
            // apply returns its non-null receiver, so the elvis branch runs only when detail is
            // null.
            bindDetail(this, rootView!!)
        }?:TarotRepository.loadTarotDetail(ActivityTaskCallback(this, 3));
    }

    // Leaves directly when the daily sign reminder is already subscribed, otherwise offers to subscribe first.
    fun exitWithSubscriptionPrompt() {
        val shareSetting = UserPrefs.getSharedPrefs("mySetting")
        // The default of true means a user who never stored this key leaves without any prompt.
        val remind = shareSetting.getBoolean("subscription_tarot", true)
        if (remind) {
            finish()
        } else
            DialogUtils.showConfirmDialog(this, "提示", "是否订阅日签提醒？", "订阅", BaseActivityCallback(this, 5), "算了", ForwardingCallback(this, 23))
    }

    fun bindDetail(resp: TarotDetailResp, view: View) {
        val yi = view.findViewById<TalorTextView>(R.id.yi)
        val ji = view.findViewById<TalorTextView>(R.id.ji)
        val name = view.findViewById<TextView>(R.id.name)
        val name2 = view.findViewById<TextView>(R.id.name2)
        val img = view.findViewById<ImageView>(R.id.img)
        img.isDrawingCacheEnabled = true
        (Glide.with(applicationContext).load(resp.image).f() as RequestBuilder<*>).into(img)
        val positionStr: TextView = view.findViewById(R.id.positionStr)
        positionStr.text = TextConverter.convert(resp.positionName)
        name2.text = TextConverter.convert(resp.name)
        // This joins the two fields before converting them, so name "A" with position "B" is shown
        // as the converted "A/B".
        name.text = TextConverter.convert(resp.name + "/" + resp.positionName)
        view.findViewById<TextView>(R.id.lunarDate).text = resp.lunarDate
        view.findViewById<TextView>(R.id.mingyunzhilun).text = TextConverter.convert(resp.sign)
        view.findViewById<TextView>(R.id.solarMonth).text = resp.month
        view.findViewById<TextView>(R.id.year).setText(resp.year)
        view.findViewById<TextView>(R.id.day).setText(resp.day)

        view.findViewById<TarotAnyuLayout>(R.id.anyuLayout).setContent(resp.argot)
        yi.setContent(resp.good)
        ji.setContent(resp.bad)
        // Hides the layout with the R.id.rl_erweima id and shows the action row, so both
        // visibility states are set here regardless of the layout's defaults.
        view.findViewById<View>(R.id.rl_erweima).visibility = View.GONE
        view.findViewById<View>(R.id.actionLayout).visibility = View.VISIBLE
        view.findViewById<View>(R.id.jieLayout).setOnClickListener(ViewClickDispatcher(this, 16))
        view.findViewById<View>(R.id.shareLayout).setOnClickListener(ActivityClickListener(this, 1))
        // The listener stays attached, but users can't tap it while the view is GONE.
        view.findViewById<View>(R.id.shareLayout).visibility = View.GONE

    }

    companion object {

        /**
         * Passed to the share button's click listener in onCreate.
         */
        const val DEFAULT_STATE: Int = 0
    }
}
