/*
 * The home screen shows a wallet balance, a birthday recommendation, a pull-to-refresh pager of
 * live items and recommendation dialogs. onActivityCreated registers a broadcast receiver and a
 * refresh observer, schedules a delayed handler message and starts three network loads. onDestroy
 * removes the receiver, the observer and the pending message. Broadcasts, pull-to-refresh, the
 * "home_refesh" event, showing the fragment again and returning from the wallet screen each re-run
 * some of the loaders. Live items are split into pages of three, and each page is shown by its own
 * HomeLiveFragment.
 */
package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.adapter.MainPagerAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.LiveListResponse
import com.evlarix.Interlocution.api.RecommendEvent
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.entity.BirthdayData
import com.evlarix.Interlocution.service.LiveRecommendWorker
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.DialogHelper
import com.evlarix.Interlocution.utils.EventBus
import com.evlarix.Interlocution.utils.PrefStoreUtil
import com.evlarix.Interlocution.utils.UserPrefs.isLoggedIn
import com.evlarix.Interlocution.view.LiveViewPager
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeFragment : BaseHomeFragment() {
    private var page = 0
    /**
     * Tracks onHiddenChanged; setData reads it so that a hidden fragment shows no recommendation
     * dialog.
     */
    private var isHidden = false
    private var homeLiveTag = "home_live"
    /**
     * Message code used to send, match and remove the delayed live-recommend check, including the
     * removal in onDestroy.
     */
    val loadMessageId = 1
    private val recommendTitles = ArrayList<String>()
    private var liveItems = ArrayList<LiveListResponse.LiveItem>()
    /**
     * Number of three-item pages made by the last buildLiveTabs call.
     */
    private var liveGroupCount = 0
    /**
     * Bumped on every buildLiveTabs call and folded into the pager's item ids.
     */
    private var liveTabsVersion = 0

    companion object {
        @JvmStatic
        fun newInstance(): NewHomeFragment {
            return NewHomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_home2, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.evlarix.updatetarotgame")
        intentFilter.addAction("com.evlarix.login")
        intentFilter.addAction("refresh_wallet")
        // Each of the three actions has its own branch in receiver; onDestroy unregisters it.
        requireActivity().registerReceiver(receiver, intentFilter)
        // The first live-recommend check runs five seconds after creation; onHiddenChanged
        // schedules another each time the fragment is shown.
        handler.sendEmptyMessageDelayed(loadMessageId, 5000)
        initTabs()
        initViewPager()
        loadBirthdayAction()
        loadWalletBalance()
        loadLiveList()
        initListeners()
        EventBus.observe("home_refesh", refreshObserver)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("HomeScreen")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (!hidden) {
            loadWalletBalance()
            // Page tracking starts both here and in onResume, and ends both on hide and in
            // onPause.
            MobclickAgent.onPageStart("HomeScreen")
            handler.sendEmptyMessageDelayed(loadMessageId, 5000)
        } else {
            MobclickAgent.onPageEnd("HomeScreen")
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("HomeScreen")
    }

    /**
     * Delivered on the main thread; a null event, or a blank title, content or uri, is dropped
     * without a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setData(r: RecommendEvent?) {
        if (r == null) {
            return
        }
        try {
            if (r.title.length == 0) return
            if (r.content.length == 0 || r.uri.length == 0) {
                return
            }
            // isEnabled lets only one dialog open at a time. It is cleared here and set again by
            // onSelected or onCancel. A hidden fragment shows no dialog.
            if (!MyApplication.isEnabled || isHidden) return
            MyApplication.isEnabled = false
            DialogHelper.show(
                requireActivity(),
                r,
                object : DialogHelper.ActionListener {
                    override fun onSelected(action: String) {
                        // The flag is cleared before the uri opens, so the next event can show a
                        // dialog.
                        MyApplication.isEnabled = true
                        DensityUtils.openUri(activity, action)
                        val inputData: Data =
                            Data.Builder().putInt("type", 1).build()
                        var workRequest =
                            OneTimeWorkRequest.Builder(LiveRecommendWorker::class.java)
                                .setInputData(inputData)
                                .build()
                        WorkManager.getInstance(activity!!).enqueue(workRequest)
                    }

                    override fun onCancel() {
                        MyApplication.isEnabled = true
                    }
                }
            )
        } catch (ignore: Exception) {

        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A login broadcast while isLoggedIn is false matches none of the branches, so nothing
            // reloads.
            if (intent.action == "com.evlarix.login" && isLoggedIn()) {
                refreshSignState()
                loadBirthdayAction()
                loadLiveList()
                loadWalletBalance()
            } else if (intent.action == "com.evlarix.updatetarotgame") {
                refreshSignState()
            } else if (intent.action == "refresh_wallet") {
                loadWalletBalance()
            }
        }
    }

    private fun initTabs() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
        if (activity != null) {
            recommendTitles.add(activity!!.resources.getString(R.string.recommend))
            recommendTitles.add(activity!!.resources.getString(R.string.new_people))
        }
        initViewPager()
        val tabLayout: TabLayout = requireView().findViewById(R.id.tabType)
        val viewPager2: ViewPager2 = requireView().findViewById(R.id.viewPager2)
        val mediator =
            TabLayoutMediator(
                tabLayout,
                viewPager2,
                TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                    tab.text = recommendTitles[position]
                }
            )
        mediator.attach()
    }

    private fun initViewPager() {
        // Each call installs a fresh adapter, which rebuilds the main pages; the refresh paths use
        // this to reset them.
        val mainPagerAdapter = MainPagerAdapter(this)
        val viewPager2: ViewPager2 = requireView().findViewById(R.id.viewPager2)
        viewPager2.adapter = mainPagerAdapter
    }

    private fun initListeners() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The spinner stops once loadLiveList's callback calls finishRefresh.
                    loadLiveList()
                    initViewPager()
                }
            })
        }

        val walletLayout = requireView().findViewById<RelativeLayout?>(R.id.walletLayout)
        if (walletLayout != null) {
            walletLayout.setOnClickListener {
                val intent = Intent(activity, WalletActivity::class.java)
                intent.putExtra("r", homeLiveTag)
                // Request code 1 makes onActivityResult reload the balance on return, whatever the
                // result code.
                startActivityForResult(intent, 1)
            }
        }
        val tabLayout = requireView().findViewById<TabLayout?>(R.id.tabType)
        if (tabLayout != null) {
            // The selected tab's position is broadcast over the greenrobot EventBus.
            tabLayout.addOnTabSelectedListener(TabSelectedListener())

        }

    }

    private fun loadBirthdayAction() {
        // The pending flag is set before the request and cleared only when a recommendation is
        // actually shown.
        PrefStoreUtil.setMainActionPending(true)
        ApiClient.getMainAction(
            "birthday",
            object : ApiCallback<BirthdayData> {
                override fun onPreExecute() {
                }

                override fun onComplete(status: Int, birthdayData: BirthdayData?) {
                    val activity = activity
                    if (activity != null && activity.isFinishing) {
                        return
                    }
                    if (birthdayData == null || birthdayData.recommend == null) {
                        return
                    }
                    val r = birthdayData.recommend
                    // Maps a recommendation id (as a string) to "" for frequency 1, or to the day
                    // it was last shown for frequency 2.
                    var map = PrefStoreUtil.getMainActionData()
                    if (map == null) {
                        map = HashMap()
                    }
                    // 0: always show, 1: show once per id, 2: show once a day per id
                    if (r.frequency == 0) {
                        PrefStoreUtil.setMainActionPending(false)
                        DensityUtils.showRecommend(activity, r)
                    } else if (r.frequency == 1) {
                        if (!map.containsKey(r.id.toString())) {
                            PrefStoreUtil.setMainActionPending(false)
                            map[r.id.toString()] = ""
                            DensityUtils.showRecommend(activity, r)
                        }
                    } else if (r.frequency == 2) {
                        val now = SolarDate.today()
                        // Year, month and day are joined with no zero padding; only equality with
                        // the stored value counts, so a value from any other day lets it show
                        // again.
                        val today =
                            now.year
                                .toString() + "-" + now.month + "-" + now.day
                        if (today != map[r.id.toString()]) {
                            PrefStoreUtil.setMainActionPending(false)
                            map[r.id.toString()] = today
                            DensityUtils.showRecommend(activity, r)
                        }
                    }
                    // Saved even when nothing was shown, or when the frequency is any value other
                    // than 0, 1 or 2.
                    PrefStoreUtil.saveMainActionData(map)
                }

                override fun onException(ex: ApiException?) {
                }
            }
        )
    }

    private fun loadWalletBalance() {
        ApiClient.getWallet(object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
            }

            override fun onComplete(status: Int, apiResponse: ApiResponse) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                val context = apiResponse.data
                requireView().findViewById<TextView>(R.id.tvWallet)
                    .setText(
                        "" + BigDecimal(context.optDouble("balance")).toInt()
                    )
            }

            override fun onException(ex: ApiException) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                hideLoading()
                showToast(ex.message)
            }
        })
    }

    private fun loadLiveList() {
        ApiClient.getLiveList(
            0,
            page,
            10,
            0,
            object : ApiCallback<LiveListResponse> {
                override fun onPreExecute() {
                    showLoading("")
                }

                override fun onComplete(status: Int, liveMessage: LiveListResponse?) {
                    hideLoading()
                    // Runs before the activity checks, so the spinner stops even when the result
                    // is dropped.
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    if (activity == null) {
                        return
                    }
                    if ((activity != null && activity!!.isFinishing) || liveMessage == null || liveMessage.items == null) {
                        return
                    }
                    // A finishing activity or null items leave the previous pages in place.
                    liveItems = liveMessage.items!!
                    if (liveItems.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.llLive)
                            .setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llLive)
                            .setVisibility(View.GONE)
                    }
                    buildLiveTabs(liveItems)
                }

                override fun onException(ex: ApiException?) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    if (activity == null) {
                        return
                    }
                    if (activity != null && activity!!.isFinishing) {
                        return
                    }
                    hideLoading()
                }
            }
        )
    }

    private fun buildLiveTabs(list: ArrayList<LiveListResponse.LiveItem>) {
        // For example, seven items become pages [0..2], [3..5] and [6], giving liveGroupCount 3.
        // An empty list gives no pages and an adapter with count 0.
        var group = ArrayList<LiveListResponse.LiveItem>()
        val tabs = ArrayMap<Int, ArrayList<LiveListResponse.LiveItem>>()
        liveGroupCount = 0
        var fragments = ArrayList<Fragment>()
        fragments.clear()
        // Split the live items into pages of three
        for (i in list.indices) {
            group.add(list[i])
            // The final index closes a short last group, so no item is lost.
            if (group.size == 3 || i == list.size - 1) {
                tabs[liveGroupCount] = group
                group = ArrayList()
                liveGroupCount++
            }
        }
        for (i in 0 until tabs.size) {
            // Keys are filled from 0 without gaps, so each index finds its group.
            val list: java.util.ArrayList<LiveListResponse.LiveItem> =
                tabs[Integer.valueOf(i)] ?: continue
            val fragment = HomeLiveFragment.newInstance(list)
            if (fragment != null) {
                fragments.add(fragment)
            }
        }
        val viewPager = requireView().findViewById<LiveViewPager>(R.id.viewPager)
        // A new version for each build gives every page a new item id. FragmentPagerAdapter looks
        // fragments up by id, so it creates the new HomeLiveFragments instead of reusing pages
        // from an earlier list. The flag 1 resumes only the current page.
        val version = ++liveTabsVersion
        viewPager.adapter =
            object : FragmentPagerAdapter(childFragmentManager, 1) {
                override fun getItemId(position: Int): Long {
                    // The version sits in the high 32 bits and the position in the low bits:
                    // version 2, position 1 gives 8589934593.
                    return (version.toLong() shl 32) or position.toLong()
                }

                override fun getItem(position: Int): Fragment {
                    var fragment: Fragment = fragments[position]
                    return fragment
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == loadMessageId) {
                    // Cancels other queued checks, since both onActivityCreated and every show of
                    // the fragment schedule one; a single message that fires enqueues one worker.
                    removeMessages(loadMessageId)
                    if (activity == null) {
                        return
                    }
                    if (activity!!.isFinishing) {
                        return
                    }
                    // Nothing is enqueued unless the live-recommend preference is on.
                    val push = PrefStoreUtil.isLiveRecommendEnabled()
                    if (!push) return
                    val inputData: Data =
                        Data.Builder().putInt("type", 0).build()
                    var workRequest =
                        OneTimeWorkRequest.Builder(LiveRecommendWorker::class.java)
                            .setInputData(inputData)
                            .build()
                    WorkManager.getInstance(activity!!).enqueue(workRequest)
                }
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            loadWalletBalance()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver and requireActivity can throw once the receiver or the activity is
        // gone; those errors are ignored, so teardown never crashes.
        try {
            handler.removeMessages(loadMessageId)
            requireActivity().unregisterReceiver(receiver)
            EventBus.removeObserver(
                "home_refesh",
                refreshObserver
            )
        } catch (ignore: Exception) {
        }
    }

    /**
     * Registered under "home_refesh" in onActivityCreated; it acts only when the value equals that
     * same key, and then rebuilds the main pager and reloads the live list.
     */
    private val refreshObserver: Observer<String> = object : Observer<String> {
        override fun onChanged(o: String) {
            onHomeRefresh(o)
        }

        fun onHomeRefresh(s: String) {
            if (s == "home_refesh") {
                initViewPager()
                loadLiveList()
            }
        }
    }
}
