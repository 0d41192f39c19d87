/*
 * Shows a paged, sortable list of MasterListItem entries fetched through
 * ApiService.getDivinationMasters, with pull-to-refresh and load-more driving the requests.
 * onCreate builds the view binding by hand, reads the list tag, title and service id from the
 * intent and then from getIntentJson, wires the adapter and listeners, and requests the first
 * page. Sort tab clicks set sortField and sortWay, restyle the tabs and call reload, which empties
 * the adapter's list before asking for DEFAULT_PAGE again. The shared page counter decides whether
 * a response ends a refresh or a load-more, and it advances only when a response brings items.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.MasterListAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.MasterListBinding
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.api.parser.MasterListParser
import com.evlarix.Interlocution.entity.MasterListItem
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.StatusBarUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import androidx.viewbinding.ViewBindings
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class MasterListActivity : BaseActivity(), View.OnClickListener,
    OnLoadMoreListener,
    OnRefreshListener {
    /**
     * Zero means no service_id is sent, because loadPage adds it only when this is greater than
     * zero.
     */
    private var serviceId = 0
    /**
     * Page size sent as "limit"; loadPage puts it back to 10 if it is zero or negative.
     */
    private var limit = 10
    /**
     * Index of the next page to request. It equals DEFAULT_PAGE exactly when a response belongs to
     * a refresh, and loadPage's callback increments it only after a non-empty result.
     */
    private var page = DEFAULT_PAGE
    private var title: String? = null
    /**
     * Empty sortWay or sortField values are left out of the query.
     */
    var sortWay = ""
    var sortField = ""
    /**
     * Direction for the next price tab click, flipped after each one: the first click (false)
     * sends "desc", the second "asc".
     */
    var ascending = false
    /**
     * Handed to the adapter as listtag; a non-empty "r" value from the intent or its JSON replaces
     * it.
     */
    var listTag: String? = "master_list"
    private var adapter: MasterListAdapter? = null
    val items = ArrayList<MasterListItem>()

    private lateinit var binding: MasterListBinding

    /**
     * Pull-to-refresh empties the list and starts again from the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    /**
     * Requests the current page value, which already points one past the last page that returned
     * items.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadPage()
    }

    /**
     * Each tab clears every tab's highlight before marking itself, then reloads with the new sort.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.tv_human) {
            sortField = "answer"
            sortWay = "desc"
            resetSortTints()
            binding.tvHuman.setTextColor(ContextCompat.getColor(this, R.color.red))
            binding.viewHuman.visibility = View.VISIBLE
            reload()
        } else if (id == R.id.tv_price) {
            // Both arrows go back to black so that only the active direction is shown in red.
            resetSortTints()
            binding.arrowUp.setImageResource(R.drawable.ic_arrow_up_black)
            binding.arrowDown.setImageResource(R.drawable.ic_arrow_down_black)
            sortField = "price"
            if (ascending) {
                sortWay = "asc"
                binding.arrowUp.setImageResource(R.drawable.ic_arrow_up_red)
            } else {
                sortWay = "desc"
                binding.arrowDown.setImageResource(R.drawable.ic_arrow_down_red)
            }
            binding.tvPrice.setTextColor(ContextCompat.getColor(this, R.color.red))
            binding.viewPrice.visibility = View.VISIBLE
            reload()
            // The flip comes after reload has read sortWay, so it only affects the next price
            // click.
            ascending = !ascending
        } else if (id == R.id.tv_mark) {
            sortField = "comment"
            sortWay = "desc"
            resetSortTints()
            binding.tvMark.setTextColor(ContextCompat.getColor(this, R.color.red))
            binding.viewMark.visibility = View.VISIBLE
            reload()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDarkIconByRom(window, false)
        val intent = intent
        // Every view is looked up through findRequiredView, so a layout missing any id throws
        // before the binding is built.
        val rootView = layoutInflater.inflate(R.layout.master_list_layout, null, false)
        val btnRefresh = findRequiredView<Button>(rootView, R.id.btn_refresh)
        val recyclerView = findRequiredView<RecyclerView>(rootView, R.id.icy_list)
        val arrowDown = findRequiredView<ImageView>(rootView, R.id.iv_arrow_down)
        val arrowUp = findRequiredView<ImageView>(rootView, R.id.iv_arrow_up)
        val ivBack = findRequiredView<ImageView>(rootView, R.id.iv_back)
        val noInternetLayout = findRequiredView<LinearLayout>(rootView, R.id.noInternetLayout)
        val smartRefreshLayout = findRequiredView<SmartRefreshLayout>(rootView, R.id.refreshLayout)
        val rlNothing = findRequiredView<LinearLayout>(rootView, R.id.rl_nothing)
        // tabLayout and titleLayout are only checked for presence; the results are not kept.
        findRequiredView<RelativeLayout>(rootView, R.id.tabLayout)
        findRequiredView<RelativeLayout>(rootView, R.id.titleLayout)
        val tvActionTitle = findRequiredView<TextView>(rootView, R.id.tv_action_title)
        val tvHuman = findRequiredView<TextView>(rootView, R.id.tv_human)
        val tvMark = findRequiredView<TextView>(rootView, R.id.tv_mark)
        val tvNoInternet = findRequiredView<TextView>(rootView, R.id.tv_nointernet)
        val tvPrice = findRequiredView<TextView>(rootView, R.id.tv_price)
        val viewHuman = findRequiredView<View>(rootView, R.id.view_human)
        val viewMark = findRequiredView<View>(rootView, R.id.view_mark)
        val viewPrice = findRequiredView<View>(rootView, R.id.view_price)
        binding = MasterListBinding(
            rootView as RelativeLayout, btnRefresh, recyclerView, arrowDown,
            arrowUp, ivBack, noInternetLayout, smartRefreshLayout, rlNothing,
            tvActionTitle, tvHuman, tvMark, tvNoInternet, tvPrice,
            viewHuman, viewMark, viewPrice
        )
        setContentView(binding.root)
        // Intent extras are read first; when getIntentJson returns an object, its values override
        // them.
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                listTag = intent.getStringExtra("r")
            }
            title = intent.getStringExtra("title")
            serviceId = intent.getIntExtra("serviceId", 0)
        }
        val obj = getIntentJson()
        if (obj != null) {
            if (!TextUtils.isEmpty(obj.optString("r"))) {
                listTag = obj.optString("r")
            }
            // optString gives "" for an absent key, so the title is then left out by the isEmpty
            // check below; optInt likewise gives 0, which drops service_id from requests.
            title = obj.optString("title")
            serviceId = obj.optInt("serviceId")
        }
        binding.ivBack.setOnClickListener { finish() }
        if (!TextUtils.isEmpty(title)) {
            binding.tvActionTitle.text = title
        }
        val icyManager =
            LinearLayoutManager(this@MasterListActivity)
        icyManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = icyManager
        val refreshLayout = binding.refreshLayout
        refreshLayout.setOnLoadMoreListener(this@MasterListActivity)
        refreshLayout.setOnRefreshListener(this@MasterListActivity)
        // The adapter gets its own list, filled from items, so adapter.list is non-null before the
        // first response is appended.
        val listAdapter = MasterListAdapter()
        val list = ArrayList<MasterListItem>()
        listAdapter.list = list
        listAdapter.context = this
        list.clear()
        listAdapter.list!!.addAll(items)
        listAdapter.serviceId = serviceId
        adapter = listAdapter
        listAdapter.listtag = listTag
        binding.recyclerView.adapter = listAdapter
        // The empty view and the no-network views all retry through filterClickListener.
        binding.rlNothing.setOnClickListener(filterClickListener)
        binding.btnRefresh.setOnClickListener(filterClickListener)
        binding.noInternetLayout.setOnClickListener(filterClickListener)
        binding.tvNoInternet.setOnClickListener(filterClickListener)
        binding.tvHuman.setOnClickListener(this)
        binding.tvPrice.setOnClickListener(this)
        binding.tvMark.setOnClickListener(this)
        // The "answer" tab starts highlighted; sortWay stays empty, so the first request carries
        // no sort_way.
        sortField = "answer"
        binding.tvHuman.setTextColor(ContextCompat.getColor(this, R.color.red))
        binding.viewHuman.visibility = View.VISIBLE

        // First request, with page still at DEFAULT_PAGE.
        loadPage()
    }

    // Looks up a view the layout must contain and fails with its resource name when it is missing.
    private inline fun <reified T : View> findRequiredView(rootView: View, id: Int): T {
        return ViewBindings.findChildViewById<View>(rootView, id) as T?
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(id)
            )
    }

    /**
     * Resets page and requests again without clearing the adapter's list; the response is appended
     * to what the list already holds.
     */
    private val filterClickListener = View.OnClickListener {
        page = DEFAULT_PAGE
        loadPage()
    }

    /**
     * Returns all three sort tabs to the unselected colour and hides their underlines.
     */
    private fun resetSortTints() {
        binding.tvPrice.setTextColor(ContextCompat.getColor(this, R.color.dark_light))
        binding.tvHuman.setTextColor(ContextCompat.getColor(this, R.color.dark_light))
        binding.tvMark.setTextColor(ContextCompat.getColor(this, R.color.dark_light))
        binding.viewHuman.visibility = View.INVISIBLE
        binding.viewMark.visibility = View.INVISIBLE
        binding.viewPrice.visibility = View.INVISIBLE
    }

    /**
     * Builds the query from the current sort, service and paging fields, then requests one page
     * and appends its items.
     */
    private fun loadPage() {
        // String form of the id: 12 becomes "12", and 0 stays "" so it is skipped.
        var serviceId = ""
        if (this.serviceId > 0) {
            serviceId += this.serviceId
        }
        val query = HashMap<String, Any>()
        if (!TextUtils.isEmpty(serviceId)) query["service_id"] = serviceId
        if (!TextUtils.isEmpty(sortField)) query["sort_field"] = sortField
        if (!TextUtils.isEmpty(sortWay)) query["sort_way"] = sortWay
        if (limit <= 0) limit = 10
        query["limit"] = "" + limit
        query["page"] = "" + page

        val apiClient = ApiClient.instance
        // A new Retrofit instance is built on each call, using ApiClient's OkHttp client, Gson and
        // base URL.
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        // The request runs on the io scheduler and the callback on the main thread, so it can
        // update views.
        retrofit.create(ApiService::class.java).getDivinationMasters(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(data: JsonObject) {
                    val resp = data as JsonObject
                    // The loading indicator is dismissed before the isFinishing check, so it is
                    // hidden even when the activity is closing.
                    dismissLoading()
                    if (isFinishing) return
                    binding.noInternetLayout.visibility = View.GONE
                    var parserData: CommonArrayResp<MasterListItem>? = null
                    try {
                        parserData = MasterListParser().parse(resp.toString())
                    } catch (e: JSONException) {
                        // A parse failure ends the refresh or load-more and is shown to the user.
                        if (page == DEFAULT_PAGE) {
                            binding.refreshLayout.finishRefresh()
                        } else {
                            binding.refreshLayout.finishLoadMore()
                        }
                        showToast(e.message ?: "")
                        return
                    }
                    val refreshLayout = binding.refreshLayout

                    // The page counter, not the calling listener, decides which refresh state to
                    // end.
                    if (page == DEFAULT_PAGE) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    if (parserData != null) {
                        // An empty first page shows the empty view; an empty later page reports no
                        // more data and leaves page unchanged.
                        if (parserData.items == null || parserData.items.isEmpty()) {
                            if (page == DEFAULT_PAGE) {
                                binding.rlNothing.setVisibility(View.VISIBLE)
                            } else {
                                showToast("没有更多了~")
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                            return
                        }

                        // Clears any earlier no-more-data state so load-more works again after a
                        // reload.
                        refreshLayout.setNoMoreData(false)
                        binding.rlNothing.setVisibility(View.GONE)
                        if (adapter != null) {
                            if (adapter!!.list == null) {
                                adapter!!.list = ArrayList()
                            }
                            adapter!!.list!!.addAll(parserData.items)
                            adapter!!.notifyDataSetChanged()
                        }
                        // Only a non-empty result moves the counter: after page 0 succeeds, the
                        // next load-more asks for page=1.
                        page++
                    }
                }

                // Ends the refresh or load-more the same way as success; page is unchanged, so a
                // retry asks for the same page.
                override fun onError(e: MyException) {
                    dismissLoading()
                    if (isFinishing) return
                    if (page == DEFAULT_PAGE) {
                        binding.refreshLayout.finishRefresh()
                    } else {
                        binding.refreshLayout.finishLoadMore()
                    }
                    showToast(e.msg)
                }

                // Shows the loading indicator once the request is subscribed.
                override fun onStart() {
                    showLoading()
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reload() {
        page = DEFAULT_PAGE
        if (adapter != null) {
            if (adapter!!.list == null) {
                adapter!!.list = ArrayList()
            }
            adapter!!.list!!.clear()
            adapter!!.notifyDataSetChanged()
        }
        loadPage()
    }

    companion object {
        /**
         * Index of the first page; loadPage and its callback compare page with it to tell a
         * refresh from a load-more.
         */
        const val DEFAULT_PAGE = 0
    }
}
