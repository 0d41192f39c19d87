/*
 * Shows a paged, vertical list of AccompanyItem entries in an IRecyclerView backed by MarkAdapter,
 * loaded through ApiClient.getAccompanyList with 1 as its fourth argument. onActivityCreated reads
 * the arguments from newInstance, whose last step builds the list, footer and adapter, and then
 * requests page 0. Responses replace the adapter data on page 0 and append on later pages, and
 * they set the footer status that onLoadMore checks before the next request. Unlike a plain empty
 * check, a null item list always shows the empty layout, and an empty list does not end paging.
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
import com.evlarix.Interlocution.adapter.MarkAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.entity.AccompanyItem
import com.evlarix.Interlocution.view.FavouriteLoadFooterView

class AccompanyMarkFragment : BaseFragment(), OnLoadMoreListener {

    private var type = 0
    private var source = "accompanyMarkFragment"
    /**
     * Zero-based page index for the next request; it advances only after a response containing
     * items.
     */
    private var page = 0
    private var uid = ""
    private var adapter: MarkAdapter? = null
    /**
     * Holds the latest page only; the empty initial list seeds the adapter.
     */
    private var items: List<AccompanyItem> = ArrayList()
    private var footer: FavouriteLoadFooterView? = null
    private val pageSize = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_accompany_mark, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must precede fetchData, since it sets uid and creates the adapter and footer used with
        // !! in the callbacks.
        readArguments()
        fetchData()
        setupListeners()

    }

    private fun readArguments() {
        if (arguments != null) {
            type = requireArguments().getInt("type")
            // A missing "r" or "uid" becomes the text "null" through the string template.
            source = "${requireArguments().getString("r")}"
            uid = "${requireArguments().getString("uid")}"
        }
        setupList()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        requireView().findViewById<IRecyclerView>(R.id.list_mark).layoutManager = layoutManager
        // The footer is captured here so onLoadMore and the callbacks can read and set its status.
        footer = requireView().findViewById<IRecyclerView>(R.id.list_mark).loadMoreFooterView as FavouriteLoadFooterView

        requireView().findViewById<IRecyclerView>(R.id.list_mark).setOnLoadMoreListener(this)
        adapter = MarkAdapter(activity, items)
        requireView().findViewById<IRecyclerView>(R.id.list_mark).iAdapter = adapter
    }

    private fun fetchData() {
        requestList()
    }

    override fun onLoadMore() {
        // Without the footer's approval nothing is requested; otherwise it shows LOADING until the
        // callback resets it.
        if (footer!!.canLoadMore()) {
            footer!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
            requestList()
        }
    }

    private fun requestList() {
        // Requests pageSize 10 rows of the current page for uid.
        ApiClient.getAccompanyList(uid,page,pageSize,1,object :
            ApiCallback<ItemsResponse<AccompanyItem>> {
            override fun onComplete(statuscode: Int, result: ItemsResponse<AccompanyItem>) {
                // Once the hosting activity is finishing, the response is dropped without touching
                // the UI.
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                hideLoading()
                // With the view gone, the loading dialog is closed and nothing else is touched.
                if (view == null) {
                    return
                }
                view?.findViewById<IRecyclerView>(R.id.list_mark)?.isRefreshing = false
                // A null list shows the empty layout even when earlier pages are already on
                // screen.
                if (result.items == null) {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                } else if (result.items.size == 0) {
                    // An empty page keeps the empty layout hidden when rows exist, e.g. after page
                    // 0 filled 10 rows.
                    if (adapter!!.itemCount <= 0) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
                }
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
                    // An empty list leaves page unchanged, so for example page 1 returning nothing
                    // keeps page at 1 and a later scroll asks for page 1 again.
                    if (result.items.size > 0) {
                        page++
                    }
                    // Any non-null list, even an empty one, leaves the footer GONE; only a null
                    // list reaches THE_END.
                    footer!!.status = FavouriteLoadFooterView.LoadStatus.GONE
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
                view?.findViewById<IRecyclerView>(R.id.list_mark)?.isRefreshing = false
                // On failure page is not advanced, so the next load-more retries the same page.
                footer?.status = FavouriteLoadFooterView.LoadStatus.GONE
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
         * Puts the values under "type", "r" and "uid", matching the keys readArguments reads.
         */
        fun newInstance(type: Int,source:String?,uid:String?): AccompanyMarkFragment = AccompanyMarkFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putString("r",source)
                putString("uid",uid)
            }
        }
    }
}
