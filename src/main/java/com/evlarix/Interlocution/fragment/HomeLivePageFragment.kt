/*
 * Shows a two-column grid of live items fetched one page at a time through ApiClient.getLiveList,
 * filtered by the type and sort passed to newInstance. onActivityCreated reads the arguments and
 * builds the list, requests page 0, and then installs a load-more listener that advances the page
 * and requests again. Pull-to-refresh and auto load-more are switched off, so only a manual
 * load-more moves paging forward. The shared page counter decides whether a response replaces the
 * adapter contents or is appended to them, and it is rolled back when a request fails.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.LiveListAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.LiveListResponse
import kotlinx.android.synthetic.main.fragment_new_live_list2.*

class HomeLivePageFragment : BaseFragment() {
    // Zero-based page index sent to getLiveList; raised before each load-more request and lowered
    // again if that request fails, so a retry asks for the same page.
    private var page = 0
    private var type = 0
    private var sort = 0
    private var adapter: LiveListAdapter? = null
    private var pageSize = 10
    private var items = ArrayList<LiveListResponse.LiveItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_live_list2, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before loadData, because it sets the type and sort used by the request and
        // creates the adapter that the callback fills.
        readArguments()
        loadData()
        setupListeners()
    }

    private fun readArguments() {
        // getInt returns 0 for a missing key, so this throw only fires when no arguments Bundle
        // was set at all, as happens when the fragment is not built through newInstance.
        type = arguments?.getInt("type") ?: throw NullPointerException()
        sort = arguments?.getInt("sort") ?: throw NullPointerException()
        page = 0
        setupList()
        // With refresh disabled, page is 0 only for the first load, and later pages come from
        // manual load-more alone.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableAutoLoadMore(false)
        activity?.let {
            footer.setAccentColor(ContextCompat.getColor(it, R.color.white))
        }
    }

    private fun setupList() {
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        listLive.setLayoutManager(layoutManager)
        adapter = activity?.let { LiveListAdapter(it) }
        listLive.setAdapter(adapter)
    }

    private fun loadData() {
        ApiClient.getLiveList(type, sort, pageSize, page, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onException(e: ApiException?) {
                // Returns without touching any views when the fragment is detached or its host
                // activity is finishing.
                if (activity == null) {
                    return
                }
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                hideLoading()
                // Example: a load-more raised page from 2 to 3; the failure brings it back to 2
                // and stops the footer spinner. A failure on the first page only shows the toast.
                if (page > 0) {
                    page--
                    refreshLayout.finishLoadMore()
                }
                showToast(e?.message)
            }

            override fun onComplete(flag: Int, result: Any?) {
                handleResult(flag, result as LiveListResponse?)
            }

            private fun handleResult(flag: Int, response: LiveListResponse?) {
                // Called before the activity checks, so the loading indicator is dismissed even
                // when the result is then ignored.
                hideLoading()

                if (activity == null) {
                    return
                }
                if (activity != null && activity!!.isFinishing) {
                    return
                }

                // A missing response or list leaves the shown items unchanged and only ends a
                // pending load-more.
                if (response == null || response.list == null) {
                    if (page > 0) {
                        refreshLayout.finishLoadMore()
                    }
                    return
                }
                // Page 0 replaces the adapter contents; an empty first page leaves whatever the
                // adapter already holds.
                if (page == 0) {
                    val items = response.list
                    if (items!!.isNotEmpty()) {
                        adapter?.refresh(items)
                    }
                } else {
                    val items = response.list
                    if (items!!.isNotEmpty()) {
                        refreshLayout.finishLoadMore()
                        adapter?.appendItems(items)
                    } else {
                        // The footer switches to its no-more-data state, while page keeps the
                        // incremented value that returned nothing.
                        refreshLayout.finishLoadMoreWithNoMoreData()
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
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Incremented before the call because loadData reads page to choose which page to
            // request.
            page++
            loadData()
        })
    }

    companion object {

        /**
         * Stores type and sort in the arguments so readArguments can read them back, including
         * after the system recreates the fragment.
         */
        fun newInstance(type: Int, sort: Int): Fragment {
            val fragment = HomeLivePageFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("sort", sort)
            fragment.arguments = args
            return fragment
        }
    }
}
