/*
 * Shows a two-column grid of live items from ApiClient.getLiveList, filtered by type and sort, in
 * a list widget that has a pull-to-refresh header and a FavouriteLoadFooterView footer.
 * onActivityCreated reads the arguments and builds the list, loads page 0, and then wires the
 * listeners. Refresh resets page to 0 and reloads, so the result replaces the adapter contents.
 * Load-more raises page, sets the footer to LOADING and appends what comes back. Each callback
 * path ends the refresh indicator or sets the footer to GONE or THE_END, and it lowers page again
 * when a load-more fails.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.LiveListAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.LiveListResponse
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.fragment_new_live_list.*

class NewLiveListFragment : BaseFragment() {

    private var page = 0
    private var type = 0
    private var sort = 0
    private var adapter: LiveListAdapter? = null
    // The footer view that belongs to listLive, cast and stored in setupList; callbacks
    // dereference it with !!, so setupList must run before any load.
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var pageSize = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_live_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        readArguments()
        loadData()
        setupListeners()
    }

    private fun readArguments() {
        // Throws only when no arguments Bundle exists, because getInt yields 0 for an absent key.
        type = arguments?.getInt("type") ?: throw NullPointerException()
        sort = arguments?.getInt("sort") ?: throw NullPointerException()
        page = 0
        setupList()
    }

    private fun setupList() {
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        listLive.setLayoutManager(layoutManager)
        adapter = activity?.let { LiveListAdapter(it) }
        // setIAdapter is the list widget's own adapter setter and is used here in place of
        // setAdapter.
        listLive.setIAdapter(adapter)
        val headerView = FavouriteRefreshHeaderView(context)
        // The header is 80 dp tall, converted to pixels for the current screen density.
        headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 80f))
        listLive.setRefreshHeaderView(headerView)
        // The cast throws ClassCastException if the layout's footer is any other view type.
        loadMoreFooter = listLive.loadMoreFooterView as FavouriteLoadFooterView
    }

    private fun loadData() {
        ApiClient.getLiveList(type, sort, pageSize, page, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                if (activity == null) {
                    return
                }
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                hideLoading()
                // Stops the pull-to-refresh indicator whether the failed request came from a
                // refresh or from the first load.
                listLive.setRefreshing(false)
                // Example: page went from 1 to 2 for load-more; the failure returns it to 1 and
                // hides the footer, so the next load-more asks for page 2 again.
                if (page > 0) {
                    page--
                    loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                }
                showToast(e?.message)
            }

            override fun onComplete(flag: Int, result: Any?) {
                handleResult(flag, result as LiveListResponse?)
            }

            private fun handleResult(flag: Int, response: LiveListResponse?) {
                hideLoading()

                if (activity == null) {
                    return
                }
                if (activity != null && activity!!.isFinishing) {
                    return
                }

                // With no usable list, both indicators are cleared and the current items stay as
                // they are.
                if (response == null || response.list == null) {
                    listLive.setRefreshing(false)
                    loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                    return
                }
                // Page 0 covers both the first load and a pull-to-refresh; an empty result keeps
                // the old items on screen.
                if (page == 0) {
                    listLive.setRefreshing(false)
                    val items = response.list
                    if (items!!.isNotEmpty()) {
                        adapter?.refresh(items)
                    }
                } else {
                    val items = response.list
                    if (items!!.isNotEmpty()) {
                        loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.GONE
                        adapter?.appendItems(items)
                    } else {
                        // THE_END marks that no more items exist; page is left at the value that
                        // returned nothing.
                        loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.THE_END
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null) {
            adapter?.release()
        }
    }


    private fun setupListeners() {
        // Resetting page to 0 makes handleResult replace the list instead of appending to it.
        listLive.setOnRefreshListener { page = 0;loadData() }
        listLive.setOnLoadMoreListener {
            page++
            loadMoreFooter!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
            loadData()
        }
    }

    companion object {

        /**
         * Lets Java callers write NewLiveListFragment.newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(type: Int, sort: Int): Fragment {
            val fragment = NewLiveListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("sort", sort)
            fragment.arguments = args
            return fragment
        }
    }
}
