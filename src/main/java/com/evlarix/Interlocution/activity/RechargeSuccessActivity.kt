/*
 * Shows the screen after a recharge, with an animated balance, an optional tip, a list of
 * recommended diviners and shortcuts to other sections. onCreate parses the "diamond" and
 * "is_freeChat" extras, wires the adapter and the click handlers, then calls getRecommendList.
 * getRecommendList subscribes on the io scheduler and gets results on the main thread. The results
 * reach showRecommendList through RecommendListCallback. The subscription is kept in disposables,
 * which onDestroy clears. A "hideActivity" event closes the screen whenever it is observed.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.RecommendAdapter
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.observeStringNonNull
import databinding.ActivityRechargeSuccessBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.feature.ActionRunner
import app.feature.RecommendCallback
import repository.RecommendRepository
import app.feature.RequestThrottle
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RechargeSuccessActivity : BaseActivity() {
    companion object {
        /** The request code its click handler names (RechargeSuccessClickListener). */
        @JvmField
        val defaultCode = 0
    }
    private lateinit var binding: ActivityRechargeSuccessBinding
    /**
     * Kept as text because it is both parsed for display and sent unchanged to the server request.
     */
    private var diamond = "0"
    private var recommendAdapter:RecommendAdapter? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRechargeSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.navigationBarColor = (ContextCompat.getColor(this,R.color.black_al_80))
        val diamondExtra = intent.getStringExtra("diamond")
        // Both a missing extra and the literal text "null" become "0".
        diamond = if (null == diamondExtra || "null" == diamondExtra) "0" else diamondExtra
        if (intent.getIntExtra("is_freeChat",0) == 0){
            // INVISIBLE keeps the tip's space in the layout; the tip shows only when is_freeChat
            // is non-zero.
            binding.tvTip.visibility = View.INVISIBLE
        }
        var money = 0
        try {
            // Integer.valueOf also rejects values above 2147483647, so an amount such as
            // "3000000000" is shown as 0 as well.
            money = Integer.valueOf(AppUtils.trimTrailingZeros(diamond))
        } catch (e: NumberFormatException) {
            // a non-integer amount is shown as 0
        }
        binding.tvBalance.setNumber(money)
        binding.tvBalance.setTextSize(40)
        val animInterpolator = LinearInterpolator()
        binding.tvBalance.setInterpolator(animInterpolator)
        binding.listRecommend.setLayoutManager(LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL });
        recommendAdapter = RecommendAdapter()
        recommendAdapter!!.activity = this
        recommendAdapter!!.onItemClick = { uri -> MultiActionHandler(this, 1).invoke(uri) }
        binding.listRecommend.setAdapter(recommendAdapter)
        // Called after the adapter is attached, so a result always has an adapter to fill.
        getRecommendList()
        binding.ivClose.setOnClickListener (RechargeSuccessClickListener(this,0))
        binding.tarotLayout.setOnClickListener {
            AppUtils.openUri(this,getString(R.string.scheme)+"://overview")
        }
        binding.diceLayout.setOnClickListener{
            // The homepage receives {"tab": "square"} encoded as the intent query value.
            AppUtils.openUri(this,getString(R.string.scheme)+"://homepage?intent=" + AppUtils.encodeParamsAsJson(hashMapOf<String?, Any?>("tab"  to "square")))
        }
        binding.astroLayout.setOnClickListener(RechargeSuccessClickListener(this,1))
        observeStringNonNull("hideActivity", this) { event ->
            finish()
        }
    }
    fun isImmersiveMode(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Disposes a request still in flight, so its callback doesn't reach views after the
        // activity is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    /** The recommended diviners from the server (RecommendListCallback kind 1). */
    fun showRecommendList(list: ArrayList<com.evlarix.Interlocution.entity.RecommendResp.RecommendEntity>) {
        // Safe calls make this a no-op if the adapter isn't set.
        recommendAdapter?.recommendList = list
        recommendAdapter?.notifyDataSetChanged()
    }

    private fun getRecommendList() {
        // initializes the repository singleton
        val repository = RecommendRepository.instance
        // Takes the amount as it stands when the request is built.
        val diamond = diamond
        val onResult = RecommendListCallback(this, 1)
        // When the throttle refuses the "RecommendList" key, no request is made and the list stays
        // empty.
        if (RequestThrottle.canRequest("RecommendList")) {
            val apiClient = ApiClient.instance
            // A fresh Retrofit instance is built on each call from ApiClient's HTTP client, Gson
            // instance and base URL.
            val retrofit = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
            // Runs the call on the io scheduler and delivers it on the main thread, so the
            // callback can update views directly.
            retrofit.create(ApiService::class.java)
                .getIdleRecommendList(2, 2, diamond)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ActionRunner(5))
                .doOnSubscribe { disposables.add(it) }
                .subscribe(RecommendCallback(onResult))
        }
    }
}
