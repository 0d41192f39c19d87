/*
 * Shows a paged two-column grid of live entries with pull-to-refresh, load-more and a retry
 * button, plus a banner header filled in response to bus events. Paging state lives in pageIndex:
 * refresh and retry reset it to 0 and reload, load-more appends the next page, and each non-empty
 * response advances it by one. setupViews and both request callbacks resolve views through
 * findCachedView, which needs the fragment's root view, so they only work between onCreateView and
 * onDestroyView. The broadcast receiver and bus listener registered in onActivityCreated are
 * released in onDestroyView, which also empties the view cache.
 */
package com.evlarix.Interlocution.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.manager.EventBus
import com.evlarix.Interlocution.adapter.LiveAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.BannerResponse
import com.evlarix.Interlocution.api.EventMessage
import com.evlarix.Interlocution.entity.HomeData
import com.evlarix.Interlocution.homeComponents.HomeBannerComponent
import com.evlarix.Interlocution.utils.BannerHelper
import com.evlarix.Interlocution.utils.DisplayUtils
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager

class LiveListFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Each request asks for 10 items; pageIndex is the zero-based page to fetch next and only
     * grows when a page comes back with at least one item.
     */
    private val pageSize = 10
    private var pageIndex = 0
    /**
     * Set from the response's action map under the "uri" key; nothing in this class reads it.
     */
    private var uri: String? = null
    private var listType = "livelist"
    private var adapter: LiveAdapter? = null
    private var headerView: View? = null
    private var bannerLayout: LinearLayout? = null
    private var itemLayout: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var bannerHelper: BannerHelper? = null
    private var divider: View? = null
    /**
     * Lazily created map from view id to the view found under the root view; emptied by
     * clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Kept so the same listener instance can be unregistered in onDestroyView.
     */
    private var tarotListener: EventBus.EventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the date and tarot views below are bound into properties this
        // class assigns but does not declare.
        val view = inflater?.inflate(R.layout.fragment_live_list_older, null)
        view?.let {
            dateLayout = it.findViewById(R.id.dateLayout)
            tvDate = it.findViewById(R.id.tvDate)
            tvDay = it.findViewById(R.id.tvDay)
            tarotLayout = it.findViewById(R.id.tarotLayout)
            tvTarotDate = it.findViewById(R.id.tvTarotDate)
            tvTarotName = it.findViewById(R.id.tvTarotName)
            ivTarot = it.findViewById(R.id.ivTarot)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter().apply {
            addAction("com.evlarix.updatetarotgame")
            addAction("com.evlarix.login")
        }
        // The double-bang throws if the fragment is detached; this registration is paired with the
        // unregister in onDestroyView.
        activity!!.registerReceiver(receiver, filter)
        setupViews()
        subscribeTarot()
        // First load uses append false, so the adapter is cleared and page 0 is requested.
        loadList(false)
    }

    override fun onLoadMore() {
        loadList(true)
    }

    override fun onRefresh() {
        // Resetting before the load makes the request fetch the first page, and the false flag
        // drops the rows already shown.
        pageIndex = 0
        loadList(false)
    }

    private fun setupViews() {
        val icv = findCachedView(R.id.icv) as IRecyclerView
        val titleLayout = findCachedView(R.id.tvTitle) as TextView
        titleLayout.text = "直播"
        val tvDescription = findCachedView(R.id.tvDesc) as TextView
        tvDescription.text = "认证大师在线占卜"

        // Starts empty; rows arrive only through loadList.
        adapter = LiveAdapter(activity, arrayListOf())
        val gridLayoutManager = GridLayoutManager(activity, 2)
        icv.layoutManager = gridLayoutManager
        icv.setRefreshEnabled(true)
        icv.setLoadMoreEnabled(true)
        val refreshHeaderView = FavouriteRefreshHeaderView(activity)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(activity, 80F))
        icv.setRefreshHeaderView(refreshHeaderView)
        icv.setOnRefreshListener(this)
        icv.setOnLoadMoreListener(this)
        icv.iAdapter = adapter
        (findCachedView(R.id.btnRetry) as TextView).setOnClickListener {
            pageIndex = 0
            loadList(false)
        }
        initHeaderView()
        // The header is added only when the container is empty. headerView outlives the view
        // because initHeaderView inflates it once, so if it is still attached to an older
        // container that parent is emptied first; Android rejects adding a view that already has a
        // parent.
        if (icv.headerContainer.childCount == 0) {
            if (headerView?.parent != null) {
                (headerView?.parent as LinearLayout).removeAllViews()
            }
            icv.headerContainer.removeAllViews()
            icv.addHeaderView(headerView)
        }
    }

    private fun initHeaderView() {
        // Inflated once per fragment instance and reused when the view is recreated.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.live_list_head, null)
            with(headerView!!) {
                bannerLayout = findViewById(R.id.bannerLayout)
                itemLayout = findViewById(R.id.itemView)
                bannerPager = findViewById(R.id.banner)
                indicatorLayout = findViewById(R.id.indicator)
                divider = findViewById(R.id.divider)
            }
        }
    }

    private fun loadList(append: Boolean) {
        // The request carries the current pageIndex, so whatever reset or increment happened
        // before decides which page comes back.
        ApiClient.getLiveList(listType, pageIndex, pageSize, object : ApiCallback<HomeData> {

            override fun onPreExecute() {
                showLoading("")
            }

            override fun onComplete(code: Int, value: HomeData?) {
                hideLoading()
                // UI work is skipped when the activity is finishing or the view is gone, because
                // findCachedView then returns null and the casts below would fail.
                activity?.takeIf { !it.isFinishing && view != null }?.let {
                    (findCachedView(R.id.llNoData) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.llNoInternet) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.icv) as IRecyclerView).setRefreshing(false)
                    // A refresh or first load replaces the rows; load-more keeps them and appends.
                    if (!append) {
                        adapter?.clear()
                    }
                    value?.action?.let {
                        uri = it["uri"]
                    }
                    value?.let {
                        value.commonArrayResp?.let {
                            // A non-empty page advances pageIndex, adds the items and returns
                            // before the empty-state handling. Example: a first load at page 0
                            // returning 10 items sets pageIndex to 1, so the next load-more asks
                            // for page 1.
                            if (it.items != null && it.items.size >= 1) {
                                pageIndex++
                                adapter!!.addData(it.items)
                                return
                            }
                        }
                    }

                    // Reached for a null response, a missing array or an empty item list. With
                    // earlier pages loaded only a toast appears; at page 0 the adapter was just
                    // cleared, so the no-data panel is shown instead.
                    if (pageIndex != 0) {
                        showToast("没有更多了~")
                    } else {
                        (findCachedView(R.id.llNoData) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }

            override fun onException(e: ApiException) {
                hideLoading()
                activity?.takeIf { !it.isFinishing && view != null }?.let {
                    (findCachedView(R.id.icv) as IRecyclerView).setRefreshing(false)
                    (findCachedView(R.id.llNoData) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.llNoInternet) as LinearLayout).visibility = View.GONE
                    // Both panels are hidden first, then the no-internet panel is shown when there
                    // is no connection and the no-data panel otherwise.
                    if (!isNetworkConnected()) {
                        (findCachedView(R.id.llNoInternet) as LinearLayout).visibility = View.VISIBLE
                    } else {
                        (findCachedView(R.id.llNoData) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    private fun subscribeTarot() {
        tarotListener = object : EventBus.EventListener {
            override fun onEvent(event: EventMessage?) {
                // The event's key and value are forwarded as the banner query, together with the
                // fixed "live" argument.
                if (activity == null || activity!!.isFinishing || event == null) {
                    return
                }
                ApiClient.getBanners(event.key, event.value, "live", object : ApiCallback<BannerResponse> {
                    override fun onPreExecute() {}

                    override fun onComplete(code: Int, banner: BannerResponse?) {
                        if (activity == null || activity!!.isFinishing) {
                            return
                        }
                        // A null response hides the whole banner area.
                        if (banner == null) {
                            bannerLayout!!.visibility = View.GONE
                            return
                        }
                        if (banner.banners.size > 0) {
                            // Created on the first non-empty banner list and reused for later
                            // events.
                            if (bannerHelper == null) {
                                bannerHelper = BannerHelper(activity, false)
                                bannerHelper?.setMode(1)
                            }
                            bannerLayout!!.visibility = View.VISIBLE
                            itemLayout!!.visibility = View.VISIBLE
                            divider!!.visibility = View.GONE
                            val component = HomeBannerComponent().BannerComponent()
                            // Height is (screenWidth minus 40dp in px) times heightRatio. Example:
                            // at density 3, a width of 1080px minus 120px gives 960, and a ratio
                            // of 0.5 gives 480px.
                            val height = ((screenWidth - DisplayUtils.dp2px(activity, 40F)) * banner.heightRatio.toFloat()).toFloat()
                            // That pixel height is converted to dp (480px becomes 160dp at density
                            // 3) and stored in the component's width field.
                            component.width = DisplayUtils.pxToDp(activity, height)
                            component.items = banner.banners
                            bannerHelper!!.bind(0, itemLayout, bannerPager, indicatorLayout, component)
                        } else {
                            bannerLayout!!.visibility = View.GONE
                        }
                    }

                    override fun onException(e: ApiException) {
                        // A failed banner request hides the banner area, like an empty or null
                        // response does.
                        bannerLayout!!.visibility = View.GONE
                    }
                })

            }

            // Empty and error events from the bus are ignored.
            override fun onEmpty() {}

            override fun onError(e: ApiException) {}
        }
        EventBus.getInstance().register(tarotListener)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveListFragment {
            return LiveListFragment()
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both actions lead to the same refreshData call; any other action does nothing.
            if (intent.action == "com.evlarix.updatetarotgame") {
                refreshData()
            } else if (intent.action == "com.evlarix.login") {
                refreshData()
            }
        }
    }

    // Looks up views of the fragment's root view by id and caches them
    fun findCachedView(id: Int): View? {
        // The map is created on first use, so the cache costs nothing until a lookup happens.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            // Without a root view the method returns null and caches nothing, so a later call
            // after the view exists looks the id up again.
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        // The receiver and listener are released before the view is torn down, so no callback
        // arrives for a dead view.
        activity?.unregisterReceiver(receiver)
        EventBus.getInstance().unregister(tarotListener)
        super.onDestroyView()
        // Clearing after super makes lookups on a recreated view search the new root instead of
        // returning views from the destroyed hierarchy.
        clearViewCache()
    }

    fun clearViewCache(){
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
