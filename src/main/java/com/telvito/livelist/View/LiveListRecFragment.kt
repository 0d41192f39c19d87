/*
 * Shows a refreshable vertical list of live items fetched for one module name, acting as the view
 * side of a LiveListPresenter. onActivityCreated settles the module name, builds the list and
 * adapter, then wires the presenter to a data source that calls ApiClient.requestLiveList and
 * reports back through success and failure callbacks. The presenter drives the view through
 * showList, the add*Item methods and notifyAdapter. ItemAdapter keeps two parallel lists, items
 * and viewTypes. The row count comes from viewTypes, so rows appear only as types are appended.
 */
package com.telvito.livelist.View

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.telvito.livelist.model.LiveDataSource
import com.telvito.livelist.model.LiveItem
import com.telvito.livelist.presenter.LiveListPresenter
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiItem
import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView

/**
 * Load-more is switched on in the list, but onLoadMore has no body. Only pull-to-refresh triggers
 * a reload.
 */
open class LiveListRecFragment : Fragment(), OnLoadMoreListener, OnRefreshListener, LiveListView<LiveItem> {
    interface FragmentListener {

    }

    lateinit var recyclerView: IRecyclerView
    private var param2: String? = null
    private var listener: FragmentListener? = null
    private lateinit var requestManager: RequestManager
    private var adapter: ItemAdapter? = null
    private var initialLoad = true
    // default module name
    var moduleName: String = "liveRecModuleList"
        private set
    /**
     * Assigned in onActivityCreated. onRefresh and the data source assume it is set by then.
     */
    private lateinit var liveListPresenter: LiveListPresenter<LiveItem>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_list_rec, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = requireView().findViewById(R.id.ircy_content)
        if (arguments != null) {
            // An "r" argument of "home" makes the module name "home_liveRecModuleList". This runs
            // before setupRecyclerView and bindDataSource, so the adapter and the requests both
            // see the final name.
            if (!TextUtils.isEmpty(arguments!!.getString("r"))) {
                moduleName = arguments!!.getString("r") + "_" + moduleName
            }
            param2 = arguments!!.getString("param2")
        }
        // Order matters. The adapter must exist before data can arrive, and the data source must
        // be bound before loadData runs.
        setupRecyclerView()
        liveListPresenter = LiveListPresenter(this)
        bindDataSource()
        liveListPresenter.loadData()
    }

    private fun bindDataSource() {
        liveListPresenter.setDataSource(object : LiveDataSource<LiveItem> {
            override fun load(actionPre: () -> Unit, actionSuccess: (List<LiveItem>) -> Unit, actionFail: (String) -> Unit) {
                // moduleName is read each time load runs, so a refresh requests the same module as
                // the first load.
                ApiClient.requestLiveList(moduleName, "", object : ApiCallback<ItemsResponse<ApiItem>> {
                    override fun onPreExecute() {
                        // While the hosting activity is finishing, the callback returns without
                        // calling actionPre, actionSuccess or actionFail. The presenter then hears
                        // nothing for that request.
                        if (activity is FragmentActivity && (activity!!.isFinishing)) {
                            return
                        }
                        actionPre()
                    }

                    // The result code is not examined. Only a null response or null items counts
                    // as failure.
                    override fun onComplete(code: Int, response: ItemsResponse<ApiItem>?) {
                        if (activity is FragmentActivity && (activity!!.isFinishing)) {
                            return
                        }
                        // A null response or null item list is reported as a failure with the generic text.
                        if (response == null || response.items == null) {
                            actionFail("获取数据失败，请稍后再试")
                            return
                        }
                        val items = response.items
                        actionSuccess(items as List<LiveItem>)
                    }

                    override fun onException(exception: ApiException?) {
                        if (activity is FragmentActivity && (activity!!.isFinishing)) {
                            return
                        }
                        // The exception text is passed on when present. Otherwise the same generic
                        // message as for an empty response is used.
                        if (exception?.message != null) {
                            actionFail(exception.message!!)
                            return
                        }
                        actionFail("获取数据失败，请稍后再试")
                    }
                })
            }
        })
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity as Context?)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // With no attached activity, adapter stays null. showList and notifyAdapter create it
        // later.
        if (activity != null) {
            requestManager = Glide.with(
                activity!!
            )
            adapter = ItemAdapter(activity as Activity, requestManager, moduleName)
        }
        val contentRecyclerView = requireView().findViewById<IRecyclerView>(R.id.ircy_content)
        contentRecyclerView.layoutManager = linearLayoutManager

        // The refresh header is full width and 80dp tall, converted to pixels for this context.
        val refreshHeaderView = FavouriteRefreshHeaderView(contentRecyclerView.context)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(contentRecyclerView.context, 80f))

        contentRecyclerView.setRefreshHeaderView(refreshHeaderView)
        contentRecyclerView.setRefreshEnabled(true)
        contentRecyclerView.setLoadMoreEnabled(true)
        contentRecyclerView.setOnRefreshListener(this)
        contentRecyclerView.setOnLoadMoreListener(this)
        contentRecyclerView.setIAdapter(adapter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only if the host implements FragmentListener. Otherwise it stays
        // null.
        if (context is FragmentListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * A refresh reloads the whole list through the presenter rather than appending to it.
     */
    override fun onRefresh() {
        val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
        recyclerView?.setRefreshing(true)
        liveListPresenter.loadData()
    }

    override fun onLoadMore() {

    }

    override fun showLoading() {
        val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
        recyclerView?.setRefreshing(true)
    }

    /**
     * The list content is replaced, not merged. Because the row count comes from viewTypes,
     * clearing it leaves the list empty until add*Item calls append types and the adapter is
     * notified again.
     */
    override fun showList(values: List<LiveItem>) {
        if (adapter == null) {
            if (activity != null) {
                requestManager = Glide.with(
                    activity!!
                )
                adapter = ItemAdapter(activity as Activity, requestManager, moduleName)
                val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
                recyclerView?.adapter = adapter
            }
        }
        val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
        recyclerView?.setRefreshing(false)

        // The item list is cleared and refilled in place, keeping the same list objects.
        adapter?.getItems()?.clear()
        adapter?.getItems()?.addAll(values)
        adapter?.getViewTypes()?.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Creates the adapter on demand, exactly as showList does, and then redraws with whatever
     * types have been appended.
     */
    override fun notifyAdapter() {

        if (adapter == null) {
            if (activity != null) {
                requestManager = Glide.with(
                    activity!!
                )
                adapter = ItemAdapter(activity as Activity, requestManager, moduleName)
                val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
                recyclerView?.adapter = adapter
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showError(errorMsg: String) {
        val recyclerView = view?.findViewById<IRecyclerView>(R.id.ircy_content)
        recyclerView?.setRefreshing(false)
    }

    /**
     * The item itself is ignored. Only a type is appended, and the row at index n binds items[n].
     * Types must therefore be added in the same order as the values passed to showList.
     */
    override fun addFollowItem(value: LiveItem) {
        adapter?.getViewTypes()?.add(ItemType.FOLLOW.ordinal)
    }

    override fun addBannerItem(value: LiveItem) {
        adapter?.getViewTypes()?.add(ItemType.BANNER.ordinal)
    }

    override fun addHonorItem(value: LiveItem) {
        adapter?.getViewTypes()?.add(ItemType.HONOR.ordinal)
    }

    override fun addLiveItem(value: LiveItem) {
        adapter?.getViewTypes()?.add(ItemType.LIVE.ordinal)
    }

    /**
     * A row's layout comes from viewTypes[position] and its data from items[position]. The two
     * lists are indexed in step but filled separately.
     */
    class ItemAdapter(
        private val activity: Activity, private val requestManager: RequestManager,
        private val moduleName: String
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val viewTypes: ArrayList<Int> = ArrayList()

        fun getViewTypes(): ArrayList<Int> {
            return viewTypes
        }

        fun getItems(): ArrayList<LiveItem> {
            return items
        }

        private val items: ArrayList<LiveItem> = ArrayList()

        /**
         * Maps a type ordinal to its layout and holder. NOTHING and any unknown value fall through
         * to the default layout.
         */
        fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            if (viewType == ItemType.FOLLOW.ordinal) {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_follow, parent, false)
                return FollowViewHolder(view, requestManager, activity)
            } else if (viewType == ItemType.BANNER.ordinal) {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_banner, parent, false)
                return BannerViewHolder(view, requestManager, activity)
            } else if (viewType == ItemType.HONOR.ordinal) {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_honor, parent, false)
                return HonorViewHolder(view,activity, requestManager)
            } else if (viewType == ItemType.LIVE.ordinal) {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_live, parent, false)
                return LiveViewHolder(view,activity, requestManager)
            } else {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_default, parent, false)
                return DefaultViewHolder(view)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            // The count follows viewTypes, not items. With 5 items and 3 types appended, only 3
            // rows show.
            return viewTypes.size
        }

        override fun getItemViewType(position: Int): Int {
            // getItemCount is 0 when viewTypes is empty, so the NOTHING branch is only a fallback.
            return if (viewTypes.isEmpty()) {
                ItemType.NOTHING.ordinal
            } else viewTypes[position]
        }

        /**
         * bindItem runs before moduleName is assigned, so on a holder's first bind it still sees
         * the default name. If viewTypes is longer than items, items[position] throws. The
         * exception is printed and the moduleName assignment is skipped for that row.
         */
        fun bindHolder(holder: ItemViewHolder, position: Int) {
            try {
                val item = items[position]
                holder.bindItem(item, position)
                // This is the module name the fragment uses for its requests, prefix included.
                holder.moduleName = moduleName
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // createHolder only returns ItemViewHolder subtypes, so this cast holds for every
            // holder this adapter makes.
            this.bindHolder(holder as ItemViewHolder, position)
        }
    }

    /**
     * Rows store these ordinals (NOTHING 0, FOLLOW 1, LIVE 2, BANNER 3, HONOR 4) as view types.
     * Reordering the constants changes which layout each stored number selects.
     */
    enum class ItemType {
        NOTHING,
        FOLLOW,
        LIVE,
        BANNER,
        HONOR
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every row holder carries a module name. It starts as the fragment's default and is
     * overwritten by ItemAdapter.bindHolder on each bind.
     */
    abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open var moduleName: String = "liveRecModuleList"
        abstract fun bindItem(item: LiveItem, position: Int)
    }

}
