/*
 * Shows a two-column grid of live items fetched page by page for a list key, with pull-to-refresh,
 * load-more and a header that can hold a banner carousel. onCreate reads the key from the intent
 * JSON, builds the recycler and its header, and registers an event listener whose messages trigger
 * banner requests. Every onResume calls onRefresh, which resets the shared page counter and
 * reloads, while load-more reuses that counter to fetch the next page. Each list response switches
 * the action button and the no-data and no-internet panels, and the back key finishes the screen
 * after starting the main frame if it is not alive.
 */
package com.evlarix.Interlocution

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.manager.EventBus
import com.evlarix.Interlocution.adapter.LiveAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.BannerResponse
import com.evlarix.Interlocution.api.EventMessage
import com.evlarix.Interlocution.entity.HomeData
import com.evlarix.Interlocution.homeComponents.SlideComponents
import com.evlarix.Interlocution.utils.BannerHelper
import com.evlarix.Interlocution.utils.DisplayUtils
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager
import com.evlarix.Interlocution.activity.MainFrameActivity
import com.evlarix.Interlocution.activity.MyApplication

class LiveListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Counts pages that came back with items, so it is also the index of the next page to request;
     * an empty response leaves it unchanged. After two non-empty loads it is 2, and the next
     * load-more asks for page 2.
     */
    private var page: Int = 0
    private var adapter: LiveAdapter? = null

    @BindView(R.id.icv)
    var icv: IRecyclerView? = null

    private var uri: String? = null
    private var headerView: View? = null
    private var helper: BannerHelper? = null
    private var bannerLayout: LinearLayout? = null
    private var itemView: RelativeLayout? = null
    private var banner: MyAutoSwitchPager? = null
    private var indicator: LinearLayout? = null
    private var divider: View? = null


    @BindView(R.id.llNoData)
    var llNoData: LinearLayout? = null

    @BindView(R.id.llNoInternet)
    var llNoInternet: LinearLayout? = null

    @BindView(R.id.tvActionOpen)
    var tvActionOpen: TextView? = null

    /**
     * Sent as the page size on every list request.
     */
    private val pageSize: Int = 10

    /**
     * The default survives only when getIntentJson returns null; otherwise whatever optString
     * yields for "r" replaces it.
     */
    private var listKey: String = "livelist"
    private var eventListener: EventBus.EventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_live_list)
        ButterKnife.bind(this)
        initParams()
        initRecyclerView()
        registerEvents()
    }

    /**
     * Returning true consumes the back key so the default handling does not run as well as
     * backToMain.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLoadMore() {
        loadList(true)
    }

    /**
     * Also runs right after onCreate, so the first load and every return to the foreground go
     * through onRefresh.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    override fun onRefresh() {
        // Resetting before loadList(false) makes the request ask for the first page, and
        // onComplete then clears the adapter before adding.
        page = 0
        loadList(false)
    }

    private fun initParams() {
        getIntentJson()?.let {
            listKey = it.optString("r")
        }
    }

    /**
     * initHeaderView must run before the header check below, because it creates this.headerView,
     * which is then dereferenced with !!. The local headerView here is the pull-to-refresh header,
     * not that field.
     */
    private fun initRecyclerView() {
        adapter = LiveAdapter(this, ArrayList())
        icv!!.setLayoutManager(GridLayoutManager(this, 2))
        icv!!.setRefreshEnabled(true)
        icv!!.setLoadMoreEnabled(true)
        val headerView = FavouriteRefreshHeaderView(this)
        headerView.setLayoutParams(
                LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2px(this, 80f)
                )
        )
        icv!!.setRefreshHeaderView(headerView)
        icv!!.setOnRefreshListener(this)
        icv!!.setOnLoadMoreListener(this)
        icv!!.setIAdapter(adapter)
        initHeaderView()
        // The header is added only while the container is empty. A View can have only one parent,
        // so an existing parent, assumed to be a LinearLayout, is emptied first; otherwise
        // addHeaderView would throw.
        if (icv!!.getHeaderContainer().getChildCount() == 0) {
            val vh = this.headerView!!
            if (vh.getParent() != null) {
                (vh.getParent() as LinearLayout).removeAllViews()
            }
            icv!!.getHeaderContainer().removeAllViews()
            icv!!.addHeaderView(vh)
        }
    }

    private fun initHeaderView() {
        // The guard makes later calls reuse the same inflated header and its child references.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.live_list_head, null)
            val headerView = this.headerView!!
            bannerLayout = headerView.findViewById(R.id.bannerLayout) as LinearLayout?
            itemView = headerView.findViewById(R.id.itemView) as RelativeLayout?
            banner = headerView.findViewById(R.id.banner) as MyAutoSwitchPager?
            indicator = headerView.findViewById(R.id.indicator) as LinearLayout?
            divider = headerView.findViewById(R.id.divider)
        }
    }

    /**
     * loadMore only decides whether the adapter is cleared; the page index always comes from the
     * page field.
     */
    private fun loadList(loadMore: Boolean) {
        ApiClient.getLiveList(listKey, page, pageSize, object : ApiCallback<HomeData> {

            override fun onPreExecute() {
                showLoading()
            }

            override fun onComplete(code: Int, rs: HomeData?) {
                // Stops view updates once the activity is finishing.
                if (isFinishing) return
                hideLoading()
                llNoData!!.setVisibility(View.GONE)
                llNoInternet!!.setVisibility(View.GONE)
                icv!!.setRefreshing(false)
                if (!loadMore && adapter != null) {
                    adapter!!.clear()
                }
                if (rs != null && rs.action != null) {
                    tvActionOpen!!.setVisibility(View.VISIBLE)
                    // The label changes only for a non-empty name; otherwise the button keeps its
                    // previous text.
                    if (!TextUtils.isEmpty(rs.action["name"])) {
                        tvActionOpen!!.setText(rs.action["name"])
                    }
                    uri = rs.action["uri"]
                } else {
                    tvActionOpen!!.setVisibility(View.GONE)
                }
                // A load-more that returns no items on page 3 leaves page at 3 and shows a toast;
                // an empty first page (page 0) shows the no-data panel instead.
                if (rs != null && rs.commonArrayResp != null && rs.commonArrayResp.items != null
                        && rs.commonArrayResp.items.size >= 1) {
                    page++
                    adapter!!.addData(rs.commonArrayResp.items)
                } else {
                    if (page != 0) {
                        showToast("没有更多了~")
                    } else {
                        llNoData!!.setVisibility(View.VISIBLE)
                    }
                }
            }

            override fun onException(e: ApiException) {
                // Loading is hidden before the isFinishing check, unlike in onComplete. The
                // adapter is not cleared, so items already shown stay, and one panel is chosen by
                // network state.
                hideLoading()
                if (isFinishing) return
                icv!!.setRefreshing(false)
                llNoData!!.setVisibility(View.GONE)
                llNoInternet!!.setVisibility(View.GONE)
                if (!isNetworkAvailable()) {
                    llNoInternet!!.setVisibility(View.VISIBLE)
                } else {
                    llNoData!!.setVisibility(View.VISIBLE)
                }
            }

        })
    }

    private fun registerEvents() {
        // Each non-null message requests "live" banners for its key and value; a null response, an
        // empty list or an exception hides the banner area.
        eventListener = object : EventBus.EventListener {

            fun onStart() {
            }

            override fun onEvent(mEventMessage: EventMessage?) {
                if (isFinishing) return
                if (mEventMessage != null) {
                    ApiClient.getBanners(mEventMessage.key, mEventMessage.value, "live", object : ApiCallback<BannerResponse> {

                        override fun onPreExecute() {

                        }

                        override fun onComplete(code: Int, rs: BannerResponse?) {
                            if (isFinishing) return
                            if (rs == null) {
                                bannerLayout!!.setVisibility(View.GONE)
                                return
                            }
                            if (rs.banners.size > 0) {
                                // The helper is created once with mode 1 and reused for later
                                // events.
                                if (helper == null) {
                                    helper = BannerHelper(this@LiveListActivity, false)
                                    helper!!.setMode(1)
                                }
                                bannerLayout!!.setVisibility(View.VISIBLE)
                                itemView!!.setVisibility(View.VISIBLE)
                                divider!!.setVisibility(View.GONE)
                                val component = SlideComponents().SlideData()
                                // Banner height follows the screen width minus the side margins
                                val imageheight = (getScreenWidth() - DisplayUtils.dip2px(this@LiveListActivity, 40f)) * rs.heightRatio.toFloat()
                                // With a 1080 px screen and a density of 3, 40 dp is 120 px; a
                                // heightRatio of 0.5 gives (1080 − 120) × 0.5 = 480 px, which
                                // px2dip turns into 160 dp.
                                component.setHeight(DisplayUtils.px2dip(this@LiveListActivity, imageheight).toDouble())
                                component.setItems(rs.banners)
                                helper!!.show(0, itemView, banner, indicator, component)
                            } else {
                                bannerLayout!!.setVisibility(View.GONE)
                            }
                        }

                        override fun onException(e: ApiException) {
                            bannerLayout!!.setVisibility(View.GONE)
                        }
                    })
                }
            }

            override fun onError(e: ApiException) {

            }
        }
        // The singleton bus keeps this listener until onDestroy unregisters the same instance.
        EventBus.getInstance().register(eventListener!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventListener?.let { EventBus.getInstance().unregister(it) }
    }

    private fun backToMain() {
        // The main frame is started only when it is not alive. finish runs in both cases.
        if (!MyApplication.getInstance().isMainFrameAlive()) {
            val intent = Intent()
            intent.setClass(this, MainFrameActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
            overridePendingTransition(DisplayUtils.getEnterAnim(this), DisplayUtils.getExitAnim(this))
        }
        finish()
    }

}
