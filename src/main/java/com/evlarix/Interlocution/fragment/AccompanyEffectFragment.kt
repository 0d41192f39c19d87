/*
 * Shows a paged, vertical list of AccompanyItem entries in an IRecyclerView backed by
 * EffectAdapter, loaded through ApiClient.getAccompanyList with 0 as its fourth argument.
 * onActivityCreated first reads the arguments stored by newInstance, which also builds the list,
 * adapter and footer, and then requests the first page. Each response replaces the adapter data on
 * page 0 or appends it later, moves page forward only when items arrived, and sets the footer
 * status that onLoadMore checks before asking for the next page.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.EffectAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.entity.AccompanyItem
import com.evlarix.Interlocution.view.FavouriteLoadFooterView

class AccompanyEffectFragment : BaseFragment(), OnLoadMoreListener {

    private var type = 1
    private var source = "accompanyMarkFragment"
    /**
     * Zero-based page index sent with every request; a failed or empty response leaves it
     * unchanged.
     */
    private var page = 0
    private var uid = ""
    private var adapter: EffectAdapter? = null
    /**
     * Holds only the most recent page received, not the whole list; the empty initial list seeds
     * the adapter.
     */
    private var items: List<AccompanyItem> = ArrayList()
    private var footer: FavouriteLoadFooterView? = null
    private val pageSize = 10

    /**
     * Inflated without a parent, so the root's layout attributes are not resolved against
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_accompany_effect, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // readArguments must run before fetchData, because it sets the uid sent with the request
        // and creates the adapter and footer that the callbacks dereference with !!.
        readArguments()
        fetchData()
        setupListeners()

    }

    private fun readArguments() {
        if (arguments != null) {
            type = requireArguments().getInt("type")
            // The string template turns a missing key into the text "null" rather than a Kotlin
            // null.
            source = "${requireArguments().getString("r")}"
            uid = "${requireArguments().getString("uid")}"
        }
        setupList()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        requireView().findViewById<IRecyclerView>(R.id.list_effect)?.layoutManager = layoutManager
        requireView().findViewById<IRecyclerView>(R.id.list_effect)?.setOnLoadMoreListener(this)
        adapter = EffectAdapter(activity, items)
        footer = requireView().findViewById<IRecyclerView>(R.id.list_effect)?.loadMoreFooterView as FavouriteLoadFooterView

        // The adapter receives the uid after construction, so it holds the value read from the
        // arguments.
        adapter!!.setUid(uid)
        requireView().findViewById<IRecyclerView>(R.id.list_effect)?.iAdapter = adapter
    }

    private fun fetchData() {
        requestList()
    }

    override fun onLoadMore() {
        // The next page is requested only when the footer allows it, and the status is set to
        // LOADING first; completion or exception later moves it off LOADING.
        if (footer!!.canLoadMore()) {
            footer!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
            requestList()
        }
    }

    private fun requestList() {
        // Sends the uid, the current page and pageSize 10 for one page of results.
        ApiClient.getAccompanyList(uid,page,pageSize,0,object :
            ApiCallback<ItemsResponse<AccompanyItem>> {
            override fun onComplete(statuscode: Int, result: ItemsResponse<AccompanyItem>) {
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                hideLoading()
                view?.findViewById<IRecyclerView>(R.id.list_effect)?.isRefreshing = false
                // If an empty page arrives while the adapter already holds 20 rows, the empty
                // layout stays hidden; an empty first page with no rows shows it.
                if (result.items == null || result.items.size == 0) {
                    if (adapter!!.itemCount <= 0) {
                        view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility = View.GONE
                    }
                } else {
                    view?.findViewById<RelativeLayout>(R.id.emptyLayout)?.visibility = View.GONE
                }
                // A null list ends paging; an empty list first sets GONE here and is then switched
                // to THE_END below, so both end as THE_END.
                if (result.items != null) {
                    items = result.items
                    if (adapter != null) {
                        // the first page replaces the list, later pages are appended
                        if (page == 0) {
                            adapter!!.setData(items)
                        } else {
                            adapter!!.addData(items)
                        }
                    }
                    footer!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                } else {
                    footer!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                }
                // For example, page 0 returning 10 items makes page 1, so the next onLoadMore asks
                // for page 1.
                if (result.items != null && result.items.size > 0) {
                    page++
                } else {
                    footer!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                }
            }

            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                hideLoading()
                view?.findViewById<IRecyclerView>(R.id.list_effect)?.isRefreshing = false
                // On failure the footer goes back to GONE and page is untouched, so a later scroll
                // retries the same page.
                footer!!.status = FavouriteLoadFooterView.LoadStatus.GONE
            }
        })


    }

    private fun setupListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object Factory {
        /**
         * Stores the values under "type", "r" and "uid", the keys readArguments reads back.
         */
        fun newInstance(type: Int,source:String?,uid:String?): AccompanyEffectFragment = AccompanyEffectFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("r",source)
                putString("uid",uid)
            }
        }
    }
}
