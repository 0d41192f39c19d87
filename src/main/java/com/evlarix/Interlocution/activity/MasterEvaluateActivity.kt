/*
 * Shows a rating screen for an order: three star bars start at 5 and mirror their values in text
 * labels, and a three-column grid lists keyword tags fetched from the server. onCreate reads the
 * order id, wires the listeners and builds the adapter, then starts the keyword request and, when
 * an order id exists, an order request. Keyword results replace the activity's keyWords list and
 * are handed to the adapter, which draws each tag as checked or unchecked and attaches a
 * per-position click listener. Submitting goes through MasterEvaluateClickListener, and the
 * keyword subscription is disposed in onDestroy.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.KeyWordsEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.willy.ratingbar.BaseRatingBar
import databinding.ActivityMasterEvaluateBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.ArrayList

class MasterEvaluateActivity : BaseActivity(), BaseRatingBar.OnRatingChangeListener {
    /**
     * Filled first from the "orderId" extra; a non-null intent JSON then overrides it, so the JSON
     * value wins when both are present.
     */
    var orderId: String? = null

    /**
     * Backing list for the tag grid; it is cleared and refilled when the keyword response arrives.
     */
    val keyWords = ArrayList<KeyWordsEntity>()
    lateinit var binding: ActivityMasterEvaluateBinding
    var keywordAdapter: KeywordAdapter? = null
    private var keywordsDisposable: Disposable? = null
    /** The keywords chosen for the rating (at most three), as KeywordItemClickListener keeps them. */
    @JvmField val pendingItems = ArrayList<KeyWordsEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMasterEvaluateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        orderId = intent.getStringExtra("orderId")

        val params = getIntentJson()
        if (params != null) {
            orderId = params.optString("orderId")
        }

        // All three bars start at 5, and the labels use "5.0" because that is how onRatingChange
        // prints a float 5.
        binding.srbAnswerAuality.setRating(5f)
        binding.tvAnswerQualityNum.setText("5.0")
        binding.srbAnswerAttitude.setRating(5f)
        binding.tvAnswerAttitudeNum.setText("5.0")
        binding.srbAnswerSpeed.setRating(5f)
        binding.tvAnswerSpeedNum.setText("5.0")

        binding.srbAnswerAuality.setOnRatingChangeListener(this)
        binding.srbAnswerAttitude.setOnRatingChangeListener(this)
        binding.srbAnswerSpeed.setOnRatingChangeListener(this)

        binding.ivClose.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.out_from_bottom, R.anim.in_from_top)
        }

        binding.btnCommit.setOnClickListener { commitEvaluate() }
        val gridLayoutManager = GridLayoutManager(this, 3)
        binding.gvWords.setLayoutManager(gridLayoutManager)
        keywordAdapter = KeywordAdapter(keyWords, this)
        // The fully qualified name resolves to a package-level EvaluateCallback class built with
        // this activity, not to the nested interface, which cannot be constructed.
        keywordAdapter!!.clickListener = com.evlarix.Interlocution.activity.EvaluateCallback(this)

        binding.gvWords.setAdapter(keywordAdapter)

        // Load the keyword tags
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        // The disposable is kept so onDestroy can cancel the request and the callback never
        // touches the adapter of a destroyed activity.
        keywordsDisposable = retrofit.create(ApiService::class.java)
            .getChatMarkKeywords("divination")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                try {
                    // Only the "classList" array of the response is parsed. A missing key or
                    // malformed JSON throws, is caught below, and leaves the current list
                    // unchanged.
                    val list: ArrayList<KeyWordsEntity> = Gson().fromJson(
                        response.getAsJsonArray("classList").toString(),
                        object : TypeToken<ArrayList<KeyWordsEntity>>() {}.type
                    )
                    keyWords.clear()
                    keyWords.addAll(list)
                    // The adapter copied its constructor list in init, so it must be pointed at
                    // keyWords here. From then on it shares that list with the activity.
                    keywordAdapter!!.keywords = keyWords
                    keywordAdapter!!.notifyDataSetChanged()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, { e -> e.printStackTrace() })

        // The order is requested only for a non-empty id; its result is ignored and only errors
        // are logged.
        if (!TextUtils.isEmpty(orderId)) {
            val orderApiClient = ApiClient.instance
            val orderRetrofit = Retrofit.Builder()
                .client(orderApiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(orderApiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
            orderRetrofit.create(ApiService::class.java)
                .getDivinationOrder(orderId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { e -> e.printStackTrace() })
        }
    }

    /**
     * Runs the same handler a click on the commit button would, passing that button as the view.
     */
    private fun commitEvaluate() {
        MasterEvaluateClickListener(this).onClick(binding.btnCommit)
    }

    /**
     * Disposes before super so a pending keyword response is dropped.
     */
    override fun onDestroy() {
        keywordsDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * The new value is printed with Float.toString, so 3.5 becomes "3.5" and 4 becomes "4.0". Ids
     * other than the three bars are ignored.
     */
    override fun onRatingChange(
        ratingBar: BaseRatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        when (ratingBar!!.getId()) {
            R.id.srb_answer_auality -> binding.tvAnswerQualityNum.setText(rating.toString())

            R.id.srb_answer_speed -> binding.tvAnswerSpeedNum.setText(rating.toString())
            R.id.srb_answer_attitude -> binding.tvAnswerAttitudeNum.setText(rating.toString())
        }
    }

    /**
     * Has no members and serves as the declared type of the adapter's clickListener.
     */
    interface EvaluateCallback

    inner class KeywordViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set in onCreateViewHolder right after inflation, so it is always initialised before any
         * bind.
         */
        lateinit var keywordView: TextView
    }

    inner class KeywordAdapter(
        keywords: ArrayList<KeyWordsEntity>,
        activity: Activity
    ) : RecyclerView.Adapter<KeywordViewHolder>() {
        val inflater: LayoutInflater
        var keywords: ArrayList<KeyWordsEntity>
        val activity: Activity
        var clickListener: EvaluateCallback? = null

        /**
         * Copies the given list, so later changes to the caller's list are not seen until keywords
         * is reassigned.
         */
        init {
            this.keywords = ArrayList()
            this.keywords.addAll(keywords)
            this.activity = activity
            inflater = LayoutInflater.from(activity)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): KeywordViewHolder {
            val inflate = inflater.inflate(R.layout.evaluate_master_item, viewGroup, false)
            val keywordViewHolder =
                KeywordViewHolder(
                    inflate
                )
            keywordViewHolder.keywordView = inflate.findViewById(R.id.tv_evaluate)
            return keywordViewHolder
        }

        override fun onBindViewHolder(keywordViewHolder: KeywordViewHolder, @SuppressLint("RecyclerView") i: Int) {
            val isChecked = keywords[i].checked
            val keyword = keywords[i].keyword
            // Html.fromHtml(...).toString() drops the font styling and keeps only the text, so
            // each tag reads "# " followed by the keyword.
            keywordViewHolder.keywordView.text = Html.fromHtml("<font color='#999999'>#</font> ")
                .toString() + keyword
            // Checked tags get red text on a pink shape; unchecked tags get dark_light text on a
            // grey shape.
            if (isChecked) {
                keywordViewHolder.keywordView.setTextColor(
                    this@MasterEvaluateActivity.getResources().getColor(R.color.red)
                )
                keywordViewHolder.keywordView.background =
                    activity.getResources().getDrawable(R.drawable.shape_round_pink)
            } else {
                keywordViewHolder.keywordView.setTextColor(
                    this@MasterEvaluateActivity.getResources().getColor(R.color.dark_light)
                )
                keywordViewHolder.keywordView.background =
                    activity.getResources().getDrawable(R.drawable.shape_round_grey_main)
            }
            // The cast requires the item view's parent in evaluate_master_item to be a
            // RelativeLayout, or binding throws ClassCastException.
            val layoutParams = keywordViewHolder.keywordView.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.topMargin = DEFAULT_VALUE
            layoutParams.bottomMargin = AppUtils.dpToPx(this@MasterEvaluateActivity, 15f)
            keywordViewHolder.keywordView.setLayoutParams(layoutParams)

            // A new listener is attached on every bind and captures this bind's position and
            // holder.
            keywordViewHolder.keywordView.setOnClickListener(
                KeywordItemClickListener(this, i, keywordViewHolder)
            )
        }

        override fun getItemCount(): Int {
            return keywords.size as Int
        }

        /**
         * Uses the position as the id, so ids follow positions rather than keywords.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Resets the margins, flips the checked flag at its stored position, and then rebinds
         * every row so the colours follow the new state.
         */
        private inner class KeywordClickListener internal constructor(
            i: Int,
            keywordViewHolder: KeywordViewHolder
        ) : View.OnClickListener {
            private val position: Int
            private val keywordViewHolder: KeywordViewHolder

            init {
                position = i
                this.keywordViewHolder = keywordViewHolder
            }

            override fun onClick(view: View) {
                val layoutParams =
                    keywordViewHolder.keywordView.getLayoutParams() as RelativeLayout.LayoutParams
                layoutParams.topMargin = DEFAULT_VALUE
                layoutParams.bottomMargin = AppUtils.dpToPx(this@MasterEvaluateActivity, 15f)
                keywordViewHolder.keywordView.setLayoutParams(layoutParams)
                // The position is fixed when the listener is made, so it is only valid while the
                // list keeps the same order as at bind time.
                keywords[position].checked = !keywords[position].checked
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Used as the top margin of each keyword tag, which is 0 px.
         */
        @JvmField
        val DEFAULT_VALUE = 0
    }

}
