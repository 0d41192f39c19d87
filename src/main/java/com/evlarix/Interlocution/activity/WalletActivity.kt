/*
 * Runs a wallet screen that shows a balance, a grid of diamond packages, payment-type choices and
 * a recharge explanation, queries Google Play product details through BillingViewModel and starts
 * payments through RechargeManager. Each server call builds an ApiService from ApiClient's shared
 * OkHttp client and Gson, runs on the IO scheduler and delivers results on the main thread to
 * observer or action objects built with this activity and an integer selector. onCreate inflates
 * the binding, derives the source string from the Intent, sets up adapters, starts the channel or
 * diamond load, then collects two billing flows while STARTED. walletType and currentTab together
 * decide which layouts are visible and which product IDs are queried.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.android.billingclient.api.ProductDetails
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.PayTypeBean
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtil
import com.evlarix.Interlocution.utils.ProductAdapter
import com.evlarix.Interlocution.utils.UserInfoUtil
import com.evlarix.Interlocution.utils.Util
import com.evlarix.Interlocution.utils.googlepay.BillingState
import com.evlarix.Interlocution.utils.googlepay.BillingViewModel
import g9.ChineseConverter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap
import kotlinx.coroutines.launch
import app.feature.FinallyAction
import app.feature.GoogleStatisticsReporter
import app.feature.RechargeInfoLoader
import app.feature.RechargeManager
import app.feature.RequestThrottle
import app.feature.ResultObserver
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.ui.adapter.PaymentTypeAdapter
import app.binding.WalletBinding
import app.ui.diamond.DiamondAdapter

class WalletActivity : BaseFragmentActivity() {
    companion object {
        const val REQUEST_CODE = 0
    }
    var productAdapter: ProductAdapter? = null
    var adapter: DiamondAdapter? = null
    var diamondAdapter: PaymentTypeAdapter? = null

    /**
     * Only the product_id of each entry is used here, by queryAllProducts, to build the billing
     * query.
     */
    val diamonds = ArrayList<DiamondBean>()
    var selectedTab = -1
    /**
     * Starts at 39 and becomes 40 in the fallback branch of onCreate; switchTab compares it with
     * 40 to decide whether to query all products.
     */
    var currentTab = 39
    var pageIndex = 1
    var payTypeId: String? = null
    var payTypes: ArrayList<PayTypeBean>? = null
    var productIds: ArrayList<String> = ArrayList()
    var balanceMoney:String = ""
    var walletType = 0
    /**
     * Empty until assigned; queryOneTimeProduct sends it as the only ID, and handleBillingState
     * looks it up in a single-entry result map.
     */
    var pintuanOneTimeProductId = "" //直接购买时的商品ID
    var preType:Int = 0
    /**
     * Holds the result of a single-product query, while productsDetails holds a multi-product
     * result and is also handed to the diamond adapter.
     */
    var detailsMap:HashMap<String, ProductDetails> = HashMap()

    var productsDetails:HashMap<String, ProductDetails> = HashMap()

    val billingViewModel: BillingViewModel by viewModels()

    /**
     * onCreate prefixes this value: an extra "r" of "home" gives "home...wallet", and a JSON "r"
     * of "push" then gives "push...home...wallet".
     */
    var source = "wallet"
    /**
     * Captures source after the extra prefix only, before any JSON prefix is added.
     */
    var sourceType: String = ""

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on first creation.
        billingViewModel.checkSubscriptionStatus()
    }

    /**
     * 加载钻石列表
     */
    fun loadDiamonds(tab: Int) {
        // The three actions are built before the throttle check, so a throttled call creates them
        // and drops them without sending any request.
        val onShowProgress = ShowProgressAction(this, 3)
        val onHideProgress = WalletAction(this, 1)
        val onResult = DiamondsResultAction(this, tab)
        // Throttled under the key "Diamonds", separate from the "Wallet" key used by loadBalance.
        if (RequestThrottle.canRequest("Diamonds")) {
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getDiamonds(tab)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(FinallyAction(1))
                .subscribe(ProgressObserver(onHideProgress, onResult, onShowProgress))
        }
    }

    @SuppressLint("CheckResult")
    fun loadPayInfo(type:Int) {
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getPayInfo(type, 1, AppUtil.getRegion())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback() {
                override fun onSuccess(obj: Any) {
                    val jsonObj = obj as JsonObject
                    try {
                        // get throws JSONException when "note" is absent, which lands in the catch
                        // below and hides the bottom explanation.
                        val transTag = JSONObject(jsonObj.toString()).get("note").toString()
                        // Strips a fixed heading prefix from the note before display.
                        var fy = transTag.replace("储值说明<br>", "")
                        if (TextUtils.isEmpty(fy)) {
                            fy = ""
                        } else {
                            val simplified = AppUtil.isSimplifiedChinese()
                            try {
                                // Mode 0 is used when AppUtil.isSimplifiedChinese is true and mode
                                // 1 otherwise; a null result or an exception keeps the unconverted
                                // text.
                                val converted = if (simplified) ChineseConverter.convert(0, fy) else ChineseConverter.convert(1, fy)
                                if (converted != null) {
                                    fy = converted
                                }
                            } catch (e: Exception) {
                                // keep the unconverted text
                            }
                        }
                        // Html.fromHtml renders tags such as the remaining br breaks, and
                        // handleTextLinks then works on the rendered TextView.
                        binding.tvRechargeExplain.text = Html.fromHtml(fy)
                        AppUtil.handleTextLinks(this@WalletActivity, binding.tvRechargeExplain)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        binding.llBottomExplain.visibility = View.GONE
                    }
                }

                override fun onComplete() {}

                // Any request error both shows the message and hides the whole explanation block,
                // so a stale note is never left visible.
                override fun onError(e: MyException) {
                    showToast(e.msg)
                    binding.llBottomExplain.visibility = View.GONE
                }
            })
    }

    /**
     * 加载点券或钻石余额
     */
    fun loadBalance() {
        // Called from onCreate, onActivityResult, a billing purchase success and the startPay
        // callback; calls that the "Wallet" throttle rejects are skipped without any request or
        // message.
        val onResult = WalletResultAction(this, 0)
        if (RequestThrottle.canRequest("Wallet")) {
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(FinallyAction(9))
                .subscribe(ResultObserver(1, onResult))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request codes 1 and 2 reload the balance whatever resultCode is; all other codes are
            // ignored.
            1, 2 -> loadBalance()
        }
    }

    /**
     * Assigned at the top of onCreate; the network callbacks and handleBillingState read it, so
     * they must not run before onCreate.
     */
    lateinit var binding: WalletBinding


    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WalletBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化 Intent 数据以及数据加载
        if (intent != null) {
            // The source can be prefixed twice, first by the plain "r" extra and then by an "r"
            // field in the Intent JSON.
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                source = intent.getStringExtra("r") + "..." + source
                sourceType = source
            }
            val jsonr = getIntentJson()
            jsonr?.let { json ->
                if (json.has("r")) {
                    source = json.optString("r") + "..." + source
                }
            }

            // Adapters are created only inside this non-null Intent branch; otherwise adapter and
            // diamondAdapter stay null and the later safe calls on them do nothing.
            val layoutManager = GridLayoutManager(this, 3)
            binding.listType.layoutManager = layoutManager
            diamondAdapter = PaymentTypeAdapter(this, source)
            diamondAdapter?.currentTab = 0
            diamondAdapter?.notifyDataSetChanged()
            binding.listType.adapter = diamondAdapter
            adapter = DiamondAdapter(this)
            binding.gv.adapter = adapter
        }

        // A logged-in user whose ID differs from the fixed ID gets payment channels fetched first;
        // everyone else is fixed to tab 40 with selectedTab 0, the choose label hidden, and
        // diamonds plus pay info loaded directly.
        if (!"36269443".equals(UserInfoUtil.getUserId()) && UserInfoUtil.isLogin()) {
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getPayChannels(AppUtil.getRegion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImChatActionObserver(this, 7))
        }else {
            currentTab = 40
            selectedTab = 0
            binding.tvChoose.visibility = View.GONE
            loadDiamonds(tab = currentTab)
            loadPayInfo(currentTab)
        }
        // The page config request runs in both branches above.
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getPageConfig("wallet","traditional")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActivityResultHandler(this, 10))

        // 初始化加载数据
        loadBalance()
        RechargeInfoLoader.getInstance().load { }
        GoogleStatisticsReporter.getInstance().reportEvent("1")

        // Listeners are attached after the adapters exist, so this order must follow the adapter
        // setup.
        adapter?.setListener(WalletItemClickListener(this))
        diamondAdapter?.setListener(WalletPayTypeClickListener(this))

        // 设置各种点击监听器
        binding.ivBanner.setOnClickListener(WalletBannerClickListener(this, 0))
        binding.refreshLayout.k0 = RefreshListener(this, 9)
        Util.observe("updateWalletLayout", this, WalletEventAction(this, 1))
        binding.ivBack.setOnClickListener(
            WalletBannerClickListener(this, 1)
        )
        binding.tvFailList.setOnClickListener(PurchaseListClickListener(this, 20))
        binding.detail.setOnClickListener(DetailClickListener(this, 21))

        // 订阅数据展示逻辑
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the activity drops below STARTED and
            // restarts it on return, so billing states are handled only while the screen is
            // visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                billingViewModel.productDetailsFlow.collect { state ->
                    handleBillingState(state)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                billingViewModel.purchaseStateFlow.collect { state ->
                    (state as? BillingState.ConnectionError)?.let {
                        showToast(it.message)
                    }
                }
            }
        }
    }

    private suspend fun setupFailList() {
        // Suspends for the DAO query, so it is launched in lifecycleScope; an empty list hides the
        // failed-purchase link and any entry shows it.
        val purchaseList = billingViewModel.purchaseDao.getFailedPurchases()
        if (purchaseList.isNotEmpty()) binding.tvFailList.visibility = View.VISIBLE
        else binding.tvFailList.visibility = View.GONE
    }

    private fun handleBillingState(state: BillingState?) {
        when (state) {
            is BillingState.ProductDetailsQuerySuccess -> {
                // Map size picks the caller: queryOneTimeProduct sends one ID and gets one entry
                // for the buy-now price, while queryAllProducts with six diamonds gets six entries
                // that go to the adapter.
                val map = state.productDetailsMap as HashMap<String, ProductDetails>
                if (map.size == 1) {
                    detailsMap = map
                    // A missing entry or missing one-time offer leaves the price argument null.
                    val p = map[pintuanOneTimeProductId]?.oneTimePurchaseOfferDetails
                    binding.tvBuyNow.text = String.format(getString(R.string.buy_now),
                        p?.formattedPrice?.let { AppUtil.formatPrice(it) })
                } else {
                    productsDetails = map
                    adapter?.diamondsDetails = map
                    adapter?.notifyDataSetChanged()
                }
            }
            is BillingState.ServerNotifySuccess -> hideLoading()
            is BillingState.PurchaseSuccess -> {
                // Success refreshes the balance and recharge info, reports event "3" and re-reads
                // failed purchases from the database.
                hideLoading()
                loadBalance()
                RechargeInfoLoader.getInstance().load { }
                GoogleStatisticsReporter.getInstance().reportEvent("3")
                lifecycleScope.launch { setupFailList() }
            }
            is BillingState.DeleteFailedPurchaseSuccess -> {
                lifecycleScope.launch { setupFailList() }
            }
            is BillingState.ServerNotifyFailed -> {
                hideLoading()
                showToast(state.errorMessage)
            }
            is BillingState.ConnectionError -> showToast(state.message)
            is BillingState.ConsumeError -> showToast(null)
            is BillingState.Error -> {
                hideLoading()
                showToast(state.errorMessage)
            }
            is BillingState.PurchaseFailed -> {
                hideLoading()
                showToast(state.errorMessage)
                // Shows the failed-purchase link at once, without querying the database as
                // setupFailList does.
                binding.tvFailList.visibility = View.VISIBLE
            }
            is BillingState.UpdatePlayStoreRequired -> {
                getString(R.string.please_update_your_play_shop_first)
            }
            else -> {}
        }
    }

    /**
     * The lambda reloads the balance, and the three action objects carry selectors 0, 1 and 0 back
     * into this activity.
     */
    fun startPay(payType1: Int, payType2: Int, dPayType: String?) {
        RechargeManager.getInstance().apply {
            start(this@WalletActivity, payType1, payType2, dPayType,
                WalletAction(this@WalletActivity, 0),
                {
                    loadBalance()
                },
                WalletResultAction(this@WalletActivity, 1),
                WalletEventAction(this@WalletActivity, 0))
        }
    }

    fun queryOneTimeProduct() {
        // Each query replaces productIds rather than appending, so only the latest request's IDs
        // are kept.
        productIds = ArrayList<String>().apply { add(pintuanOneTimeProductId) }
        if (productIds.isNotEmpty()) {
            billingViewModel.queryProductDetails(productIds)
        }
    }
    fun queryAllProducts() {
        productIds = ArrayList<String>().apply {
            diamonds.forEach { add(it.product_id) }
        }
        if (productIds.isNotEmpty()) {
            billingViewModel.queryProductDetails(productIds)
        }
    }

    /**
     * The parameter shadows the currentTab field and drives the rg, background and choose views,
     * while the left and right layouts follow walletType; for example currentTab 0 with walletType
     * 1 shows rgLayout, viewBg and rightLayout and hides tvChoose and leftLayout.
     */
    fun updateTabVisibility(currentTab: Int) {
        binding.rgLayout.visibility = if (currentTab == 0)
            View.VISIBLE else View.GONE

        binding.leftLayout.visibility = if (walletType == 0)
            View.VISIBLE else View.GONE

        binding.viewBg.visibility = if (currentTab == 0)
            View.VISIBLE else View.GONE

        binding.tvChoose.visibility = if (currentTab == 1)
            View.VISIBLE else View.GONE

        binding.rightLayout.visibility = if (walletType == 1)
            View.VISIBLE else View.GONE
    }
    fun switchTab(type: Int) {
        walletType = type
        binding.leftLayout.visibility = if (walletType == 0) View.VISIBLE else View.GONE
        binding.rightLayout.visibility = if (walletType == 1) View.VISIBLE else View.GONE
        // Type 0 always loads pay info for 40; any other type uses currentTab.
        loadPayInfo(if (walletType == 0) 40 else currentTab)
        // With walletType 1 and currentTab 40, pay info for 40 is loaded and every diamond product
        // is queried; with walletType 0 the single product is queried only when preType is 40.
        if (walletType == 0 && preType == 40) {
            queryOneTimeProduct()
        }
        if (walletType == 1 && currentTab == 40){
            queryAllProducts()
        }

    }
}
