/*
 * Shows a paged two-column grid of live items with a banner header and a filter list that picks
 * which items are requested. Once the host activity is created, the fragment builds its views and
 * then starts three independent network requests: banners, filters and the first page of the list.
 * The list, the filter click handler, pull-to-refresh and load-more all go through loadLiveList,
 * which shares pageNumber and filterKey as its paging and filter state. The filter choice is
 * stored as a "select" flag inside the JSON objects, and the fragment and the adapter hold the
 * same objects.
 */
package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.LiveListParser
import com.evlarix.Interlocution.api.parser.NotifyBannerParser
import com.evlarix.Interlocution.entity.LiveListEntity
import com.evlarix.Interlocution.entity.NewLiveListEntity
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager
import banner.BannerBuilder
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import util.AppUtils
import util.BannerDisplay
import util.ChatActions
import util.DataCenter
import adapter.LiveAdapter
import databinding.LiveListBinding
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener

/**
 * Acts as the refresh and load-more listener of its own list, so swipe and scroll-end gestures
 * call back into onRefresh and onLoadMore below.
 */
class LiveListFragment : BaseHomeFragment(), OnRefreshListener, OnLoadMoreListener {

    private lateinit var binding: LiveListBinding
    private var headerView: View? = null

    private var liveAdapter: LiveAdapter? = null
    private var filterAdapter: FilterAdapter? = null
    private var bannerHelper: BannerDisplay? = null

    /**
     * Holds the next page to request. It is reset to 0 before every fresh load and increases only
     * when a page comes back with at least one item, so a failed or empty page is requested again
     * on the next load-more.
     */
    private var pageNumber = 0
    private val pageSize = 10

    /**
     * Gets the "r" argument as a prefix in setupViews, so an argument of "hot" gives
     * "hot_liveList".
     */
    private var cacheKey = "liveList"
    /**
     * Starts as "all", which matches the filter item that loadFilters marks as selected. Later it
     * holds the key of the last tapped filter.
     */
    private var filterKey: String = "all"
    private val filterItems: ArrayList<JSONObject> = ArrayList()
    /**
     * Only live-list requests are added here, through doOnSubscribe, and onDestroy clears them.
     */
    private val liveDisposables = CompositeDisposable()

    private var bannerLayout: LinearLayout? = null
    private var itemView: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var dividerView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LiveListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupViews has to run first, because it creates the header views and adapters that the three
     * request callbacks write into.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        loadBanners()
        loadFilters()
        pageNumber = 0
        loadLiveList(false, true)
    }

    private fun setupViews() {
        val bundle = arguments
        // TextUtils.isEmpty is true for null, so a missing bundle or missing "r" key keeps the
        // default key.
        if (!TextUtils.isEmpty(bundle?.getString("r"))) {
            cacheKey = bundle?.getString("r") + "_" + cacheKey
        }

        liveAdapter = LiveAdapter(activity, ArrayList<NewLiveListEntity>())
        val layoutManager = GridLayoutManager(context, 2)
        binding.liveRecyclerView.run {
            setLayoutManager(layoutManager)
            setRefreshEnabled(true)
            setLoadMoreEnabled(true)
            val refreshHeader = FavouriteRefreshHeaderView(this@LiveListFragment.context)
            val height = AppUtils.dp2px(this@LiveListFragment.context, 80.0f)
            refreshHeader.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            setRefreshHeaderView(refreshHeader)
            setOnRefreshListener(this@LiveListFragment)
            setOnLoadMoreListener(this@LiveListFragment)
            setIAdapter(liveAdapter)
        }

        // Inflates and caches the header before it is attached, and fills the banner view fields
        // that loadBanners later uses.
        ensureHeaderView()
        // Attach the banner header only once, detaching it from any previous parent first
        if (binding.liveRecyclerView.headerContainer?.childCount == 0) {
            if (headerView?.parent != null) {
                (headerView?.parent as LinearLayout).removeAllViews()
            }
            binding.liveRecyclerView.headerContainer?.removeAllViews()
            binding.liveRecyclerView.addHeaderView(headerView)
        }

        binding.filterRecyclerView.layoutManager = LinearLayoutManager(context)
        filterAdapter = FilterAdapter(requireActivity())
        // A filter tap switches the key, collapses the list back to a title and starts a fresh
        // first-page load with the loading indicator shown.
        filterAdapter?.setItemClickListener { key, name ->
            filterKey = key
            showFilterTitle(name)
            pageNumber = 0
            loadLiveList(false, true)
        }
        binding.filterRecyclerView.adapter = filterAdapter

        // Toggles between the expanded filter list and the collapsed title, using the list's
        // current visibility as the state.
        binding.filterToggle.setOnClickListener {
            if (binding.filterRecyclerView.visibility == View.GONE) {
                showAllFilters()
            } else {
                showFilterTitle("看全部")
            }
        }
    }

    /**
     * Inflates the header only on the first call. Later calls keep the same view and child
     * references, so the banner callback always writes into the attached header.
     */
    private fun ensureHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.live_list_head, null)
            headerView?.let {
                bannerLayout = it.findViewById(R.id.bannerLayout)
                itemView = it.findViewById(R.id.itemView)
                bannerPager = it.findViewById(R.id.banner)
                indicatorLayout = it.findViewById(R.id.indicator)
                dividerView = it.findViewById(R.id.divider)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showAllFilters() {
        binding.filterRecyclerView.visibility = View.VISIBLE
        binding.filterTitleLayout.visibility = View.GONE
        binding.filterTitleView.text = "看全部"
    }

    /**
     * The banner section stays hidden when the request fails, the parser returns null or the item
     * list is empty.
     */
    private fun loadBanners() {
        ServiceCreator().service.getBanners("live", "simplified")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onApiError(e: ApiException) {
                    bannerLayout?.visibility = View.GONE
                }

                override fun showLoading() {}

                override fun onSuccess(response: JsonObject) {
                    if (activity?.isFinishing == true) return
                    val resp = NotifyBannerParser().parse(response.toString())
                    if (resp == null) {
                        bannerLayout?.visibility = View.GONE
                        return
                    }
                    if (resp.items.size > 0) {
                        // Creates the banner helper only once, and onDestroy releases it. A second
                        // response reuses the same helper.
                        if (bannerHelper == null) {
                            bannerHelper = BannerDisplay(activity, false)
                            bannerHelper?.setType(1)
                        }
                        bannerLayout?.visibility = View.VISIBLE
                        itemView?.visibility = View.VISIBLE
                        dividerView?.visibility = View.GONE
                        val bannerOptions = BannerBuilder().BannerOptions()
                        // Sets the banner height from the screen width minus 40dp of margin,
                        // scaled by the server's rate and then converted back to dp. For example,
                        // 1080px minus 120px (40dp at density 3) is 960px, and a rate of 0.4 gives
                        // 384px, which is 128dp.
                        val height = (getScreenWidth() - AppUtils.dp2px(activity, 40.0f)) * resp.rate.toFloat()
                        bannerOptions.setHeight(AppUtils.px2dp(activity, height))
                        bannerOptions.setItems(resp.items)
                        bannerHelper?.show(0, itemView, bannerPager, indicatorLayout, bannerOptions)
                    } else {
                        bannerLayout?.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Replaces the adapter's filter rows with the server's "items" array. A response without
     * "items" leaves the current rows as they are.
     */
    private fun loadFilters() {
        ServiceCreator().service.getFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onApiError(e: ApiException) {}
                override fun showLoading() {}
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(response: JsonObject) {
                    if (activity?.isFinishing == true) return
                    val json = JSONObject(response.toString())
                    if (json.has("items")) {
                        val itemsArray = json.optJSONArray("items")
                        filterItems.clear()
                        itemsArray?.let {
                            for (i in 0 until it.length()) {
                                val item = it.optJSONObject(i)
                                // Pre-selects the "all" entry so that the highlight matches the
                                // default filterKey.
                                if (item.optString("key") == "all") {
                                    item.put("select", 1)
                                }
                                // filterItems is reset before each load, so it holds only
                                // the items of the latest successful load.
                                filterItems.add(item)
                            }
                        }
                        // getFilters2 returns the adapter's own backing list, so clearing it and
                        // adding to it changes the rows directly, and each change is followed by a
                        // notify.
                        filterAdapter?.getFilters2()?.clear()
                        filterAdapter?.notifyDataSetChanged()
                        filterAdapter?.getFilters2()?.addAll(filterItems)
                        filterAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * loadMore chooses between appending and replacing the list, and showLoading chooses whether
     * the blocking loading indicator is shown. The initial load and filter taps pass true for
     * showLoading, while refresh and load-more pass false.
     */
    private fun loadLiveList(loadMore: Boolean, showLoading: Boolean) {
        ServiceCreator().service.getLiveList(pageNumber, pageSize, filterKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { liveDisposables.add(it) }
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onApiError(e: ApiException) {
                    // Dismisses the loading indicator before the finishing check, so it is closed
                    // even when the activity is going away.
                    dismissLoading()
                    if (activity?.isFinishing == true) return
                    binding.liveRecyclerView.setRefreshing(false)
                    binding.emptyView.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    // With no network the error view is shown. Any other failure shows the empty
                    // view when the list holds no items.
                    if (!isNetworkAvailable()) {
                        binding.errorView.visibility = View.VISIBLE
                    } else if ((liveAdapter?.itemCount ?: 0) == 0) {
                        binding.emptyView.visibility = View.VISIBLE
                    }
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(response: JsonObject) {
                    dismissLoading()
                    if (activity?.isFinishing == true) return
                    binding.emptyView.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    binding.liveRecyclerView.setRefreshing(false)

                    // A fresh load empties the list before the response is parsed, so an empty
                    // first page leaves the list blank with the empty view showing.
                    if (!loadMore) {
                        liveAdapter?.clear()
                        liveAdapter?.notifyDataSetChanged()
                    }

                    val entity = LiveListParser().parse(response.toString())
                    ChatActions.log(LiveListEntity::class.java, "live_list_success", entity)

                    // A page counts as having data only when the parse result, its array wrapper
                    // and its items are all non-null and there is at least one item.
                    if (entity != null && entity.commonArrayResp != null && 
                            entity.commonArrayResp.items != null && entity.commonArrayResp.items.size >= 1) {
                        // Advances the page before the items are converted and added, so the next
                        // load-more asks for the following page.
                        pageNumber++
                        DataCenter.Store.instance().convertLiveList(entity) { result ->
                            liveAdapter?.addItems(result)
                        }
                    } else {
                        // A non-zero page means an earlier page already loaded, so a short toast
                        // is shown. Otherwise the first page itself was empty and the empty view
                        // is shown.
                        if (pageNumber != 0) {
                            showToast("没有更多了~")
                        } else {
                            binding.emptyView.visibility = View.VISIBLE
                        }
                    }
                }

                // Uses the showLoading argument of the enclosing call, so refresh and load-more
                // requests never show the blocking indicator.
                override fun showLoading() {
                    if (showLoading) {
                        showLoading("")
                    }
                }
            })
    }

    /**
     * Shows the given title in place of the expanded list. The notify redraws the rows, because
     * the click handler has just changed their select flags.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showFilterTitle(title: String) {
        binding.filterRecyclerView.visibility = View.GONE
        binding.filterTitleLayout.visibility = View.VISIBLE
        binding.filterTitleView.text = title
        filterAdapter?.notifyDataSetChanged()
    }

    /**
     * Resets paging so that the response replaces the list instead of appending to it.
     */
    override fun onRefresh() {
        pageNumber = 0
        loadLiveList(false, false)
    }

    /**
     * Keeps pageNumber as it is, so the page after the last non-empty one is requested.
     */
    override fun onLoadMore() {
        loadLiveList(true, false)
    }

    /**
     * Clearing the container disposes the live-list subscriptions that are still running, so their
     * callbacks do not run after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        liveDisposables.clear()
        bannerHelper?.release()
    }

    companion object {
    }

    class FilterViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_filter)
        val iconView: ImageView = itemView.findViewById(R.id.iv_filter)
    }

    /**
     * Draws one row per filter JSON object and reads its "name", "key" and "select" fields.
     * Selection lives in those objects, which filterItems in the fragment also holds.
     */
    class FilterAdapter(private val activity: Activity) : androidx.recyclerview.widget.RecyclerView.Adapter<FilterViewHolder>() {
        private val filters = ArrayList<JSONObject>()
        private var itemClickListener: ((String, String) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_filters, parent, false)
            return FilterViewHolder(view)
        }

        /**
         * The click handler keeps the position of this bind. It sets "select" to 0 on every row
         * and then to 1 on the tapped row, so with three rows a tap on index 2 gives 0, 0, 1. It
         * then passes the row's key and name to the listener.
         */
        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.nameView.text = filters[position].optString("name")
            holder.itemView.setOnClickListener { v ->
                val size = filters.size
                for (i in 0 until size) {
                    filters[i].put("select", 0)
                    if (i == position) {
                        filters[i].put("select", 1)
                    }
                }
                itemClickListener?.invoke(filters[position].optString("key"), filters[position].optString("name"))
            }

            // Shows the selected row with its icon and the yellow color, and every other row
            // without the icon in the dimmer color.
            if (filters[position].optInt("select") == 1) {
                holder.iconView.visibility = View.VISIBLE
                holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.yellow))
            } else {
                holder.iconView.visibility = View.GONE
                holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.white_al_50))
            }
        }

        override fun getItemCount(): Int {
            return filters.size
        }

        /**
         * Returns the backing list itself, so callers change the adapter's data through it and
         * must notify the adapter afterwards.
         */
        fun getFilters2(): ArrayList<JSONObject> {
            return filters
        }

        fun setItemClickListener(listener: (String, String) -> Unit) {
            itemClickListener = listener
        }
    }
}
