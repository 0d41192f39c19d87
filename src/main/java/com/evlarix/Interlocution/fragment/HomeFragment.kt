package com.evlarix.Interlocution.fragment

import adapter.RecommendChatAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.FragmentHomeBinding
import app.feature.MultiModeObserver
import app.feature.RechargeInfoLoader
import app.feature.ServerConfig
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.api.NewBannerResp
import app.ui.adapter.LiveListAdapter
import app.ui.adapter.LiveListDelegate
import app.ui.adapter.RecommendLiveDelegate
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.api.LiveRecommendResp
import com.evlarix.Interlocution.api.RecommendChatListResp
import com.evlarix.Interlocution.api.parser.BannerParser
import com.evlarix.Interlocution.entity.DiscountEntity
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.service.LiveRecommendWorker
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.observeNonNull
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The home tab of the main screen's tab host: the wallet balance, the home banners, the
 * first-recharge entry, live rooms, and a paged list of recommended diviners that the filter popup
 * narrows. Its handlers (Home*Callback, Home*Listener, AppBarOffsetListener, ...) do the work.
 */
class HomeFragment : BaseHomeFragment() {
    lateinit var binding: FragmentHomeBinding
    var page = 0
    val callback = AppBarOffsetListener(this)
    var recommendList: ArrayList<RecommendChatListResp.RecommendChatEntity>? = ArrayList()
    var homeAdapter: RecommendChatAdapter? = null
    var liveListAdapter: LiveListAdapter? = null
    var discount: DiscountEntity? = null
    var hidden = false

    /** The filter popup's keys, each sent to the list request; -1 is "any". */
    val filterKeys = listOf("identity", "evaluate", "price", "have_live")
    val statusMap = HashMap<String, Int>()

    /** Times of the last six title taps (the environment switch). */
    @JvmField
    var clickTimes = LongArray(6)
    @JvmField
    var initialized = false

    /** Coming back from the wallet refreshes the balance and the recharge state (FragmentResultCallback kind 0). */
    private val walletLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FragmentResultCallback(this, 0))

    companion object {
        /** Takes out of the list the users this user has reported (UserPrefs' home_user_uid list). */
        @JvmStatic
        fun filterBlockedUsers(list: ArrayList<RecommendChatListResp.RecommendChatEntity>) {
            val blocked = PrefsManager.getHomeUserUidList()
            list.removeAll { blocked.contains("${it.uid}") }
        }

        /** Shows the user's chat discount once the caller's check says there may be one. */
        @JvmStatic
        fun loadChatDiscount(activity: FragmentActivity?, fragment: HomeFragment, show: Boolean): Any {
            if (show && activity != null && !activity.isFinishing) fragment.showUserDiscount()
            return Unit
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeAdapter = RecommendChatAdapter(requireContext())
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = homeAdapter
        liveListAdapter = LiveListAdapter(this).also {
            it.activity = requireActivity()
            it.delegates.add(RecommendLiveDelegate(it))
            it.delegates.add(LiveListDelegate(it))
        }
        binding.liveContainer.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.liveContainer.adapter = liveListAdapter
        val refreshListener = HomeRefreshListener(this)
        binding.refreshLayout.setOnRefreshListener(refreshListener)
        binding.refreshLayout.setOnLoadMoreListener(refreshListener)
        binding.tvTitle.setOnClickListener(HomeTopBarClickListener(this, 0))
        binding.walletLayout.setOnClickListener(HomeTopBarClickListener(this, 1))
        binding.ivSearch.setOnClickListener(HomeTopBarClickListener(this, 2))
        binding.rechargeView.setOnClickListener(HomeFragmentClickListener(this, 0))
        binding.noRechargeView.setOnClickListener(HomeFragmentClickListener(this, 0))
        binding.tvFilters.setOnClickListener(HomeClickListener(this, 1))
        loadBanner(ServerConfig.sessionToken)
        loadWalletValue()
        updateFloatingViews()
        loadPage(0, false)
        showUserDiscount()
        observeNonNull(LiveRecommendResp::class.java, "refreshRecommendData", viewLifecycleOwner) { HomeCallback(this, 2).invoke(it) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    private fun service(): ApiService {
        val apiClient = ApiClient.instance
        return Retrofit.Builder()
            .client(apiClient.client)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
    }

    /** One page of recommended diviners under the chosen filters; page 0 replaces the list. */
    fun loadPage(page: Int, isRefresh: Boolean) {
        fun filter(key: String) = statusMap[key] ?: -1
        service().getQiyiRecommendListV6(filter("identity"), filter("evaluate"), filter("price"), filter("have_live"), 10, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MultiModeObserver({ HomeRecommendCallback(this, page, isRefresh).invoke(it as RecommendChatListResp) },
                { }, { msg: String? -> HomeFilterCallback(this, 1).invoke(null); HomeFragmentCallback(this, 2).invoke(msg ?: "") },
                MultiModeObserver.FREE))
    }

    /** Reloads what depends on the server's settings: the banners. */
    fun applyConfig(config: ServerConfig) {
        loadBanner(ServerConfig.sessionToken)
    }

    /** The home banners; a tap opens the banner's link. */
    fun loadBanner(token: String) {
        service().getBannerList("home", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() {}
                override fun onError(e: MyException) {}
                override fun onSuccess(respond: JsonObject) {
                    if (activity == null || requireActivity().isFinishing) return
                    val tabs = BannerParser().parse(respond.toString()).tabs ?: ArrayList()
                    binding.banner.setAdapter(object : BannerImageAdapter<NewBannerResp.BannerEntity>(tabs) {
                        override fun onBindView(holder: BannerImageHolder, data: NewBannerResp.BannerEntity, position: Int, size: Int) {
                            Glide.with(holder.imageView).load(data.image).into(holder.imageView)
                        }
                    })
                    binding.banner.setOnBannerListener(HomeBannerClickListener(this@HomeFragment))
                    binding.banner.visibility = if (tabs.isEmpty()) View.GONE else View.VISIBLE
                }
            })
    }

    /** The wallet balance, shown through HomeFragmentCallback kind 0. */
    fun loadWalletValue() {
        service().getWallet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<WalletEntity>() {
                override fun onStart() {}
                override fun onError(e: MyException) {
                    HomeFragmentCallback(this@HomeFragment, 2).invoke(e.msg ?: "")
                }

                override fun onSuccess(respond: WalletEntity) {
                    HomeFragmentCallback(this@HomeFragment, 0).invoke(respond.balance)
                }
            })
    }

    /** The first-recharge entry and the newcomer benefits follow the account's recharge state. */
    fun updateFloatingViews() {
        RechargeInfoLoader.instance.load(DelayedRunnable(this, 1))
    }

    /** The user's chat discount (HomeCallback kind 0 applies it to the list). */
    fun showUserDiscount() {
        service().getUserDiscount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<DiscountEntity>() {
                override fun onStart() {}
                override fun onError(e: MyException) {}
                override fun onSuccess(respond: DiscountEntity) {
                    HomeCallback(this@HomeFragment, 0).invoke(respond)
                }
            })
    }

    /** Queues the live-room recommendation, asked 5 s from now. */
    fun enqueueLiveRecommendWork() {
        val context = activity ?: return
        val request = OneTimeWorkRequest.Builder(LiveRecommendWorker::class.java)
            .setInputData(Data.Builder().putInt("type", 0).build())
            .setInitialDelay(5, TimeUnit.SECONDS)
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }

    /** The wallet; coming back refreshes the balance and the recharge state (FragmentResultCallback kind 0). */
    fun openWallet() {
        val context = activity ?: return
        walletLauncher.launch(Intent(context, WalletActivity::class.java))
    }
}

/** Shows the wallet balance on the home tab. */
fun updateWalletText(fragment: HomeFragment, balance: Float): Any {
    if (fragment.activity == null) return Unit
    fragment.binding.tvWallet.text = java.math.BigDecimal(balance.toString()).stripTrailingZeros().toPlainString()
    return Unit
}
