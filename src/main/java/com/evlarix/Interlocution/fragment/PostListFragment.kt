/*
 * Shows a paged list of posts, fetching either the latest posts or one user's posts depending on
 * the type argument. createInstance packs type, source and user id into the arguments Bundle,
 * which onActivityCreated reads before setting up the list and requesting the first page. Each
 * non-empty response moves the lastPostId cursor to its final item's id, so the next request
 * continues after it. onLoadMore starts that next request only when the footer view allows
 * loading. Both callbacks follow the same steps: toggle the empty layout, create a PostAdapter
 * when needed, append the items, and set the footer to GONE or THE_END.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.HistoryAdapter
import com.evlarix.Interlocution.adapter.PostAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.PostListResponse
import com.evlarix.Interlocution.view.FavouriteLoadFooterView

class PostListFragment : BaseFragment(), OnLoadMoreListener {
    private var page: Int = 0
    private var adapter: PostAdapter? = null
    private var historyAdapter: HistoryAdapter? = null
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * Sent as the requested item count with every page request.
     */
    private val pageSize = 10
    /**
     * 1 loads the latest posts and 2 loads the posts of userId; loadData ignores any other value,
     * so nothing is fetched.
     */
    private var type: Int = 1
    private var source: String = "postListFragment"
    private var userId: String = ""
    // id of the last loaded post, used as the paging cursor
    private var lastPostId: String = ""

    companion object {
        /**
         * The keys "type", "r" and "uid" must match those read in onActivityCreated; a null source
         * or userId makes those !! reads throw.
         */
        fun createInstance(
            type: Int,
            source: String?,
            userId: String?,
        ): PostListFragment {
            val fragment = PostListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putString("r", source)
            args.putString("uid", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_accompany_post_list, null)
    }

    /**
     * Arguments are read first because both HistoryAdapter and loadData depend on type.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            this.type = it.getInt("type")
            this.source = it.getString("r")!!
            this.userId = it.getString("uid")!!
        }
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<IRecyclerView>(R.id.list_history).setLayoutManager(layoutManager)
        // The cast requires the layout's load-more footer to be a FavouriteLoadFooterView,
        // otherwise it throws ClassCastException.
        footerView =
            requireView().findViewById<IRecyclerView>(R.id.list_history).getLoadMoreFooterView() as FavouriteLoadFooterView
        requireView().findViewById<IRecyclerView>(R.id.list_history).setOnLoadMoreListener(this)
        // adapter starts null, so the first response always replaces this adapter with a
        // PostAdapter.
        historyAdapter = HistoryAdapter(requireActivity(), type)
        requireView().findViewById<IRecyclerView>(R.id.list_history).setIAdapter(historyAdapter)
    }

    private fun loadData() {
        when (type) {
            1 -> {
                loadLatestPosts()
            }

            2 -> {
                loadUserPosts()
            }
        }
    }

    private fun loadLatestPosts() {
        val subscriber = object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onComplete(code: Int, result: Any?) {
                onResponse(code, result as PostListResponse?)
            }

            fun onResponse(code: Int, response: PostListResponse?) {
                // True when the activity is null or finishing, so the callback returns before
                // requireView could fail on a detached fragment.
                if (activity?.isFinishing != false) {
                    return
                }
                dismissLoading()

                // The empty layout is shown only while lastPostId is still empty; an empty later
                // page leaves the already loaded items visible.
                response?.items?.let { list ->
                    if (list.isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility =
                            View.GONE
                        // For a page with postIds a, b, c the cursor becomes c, and the next
                        // getPostList call passes c.
                        lastPostId = list[list.size - 1].postId
                    } else if (TextUtils.isEmpty(lastPostId)) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                    }
                } ?: let {
                    if (TextUtils.isEmpty(lastPostId)) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                    }
                }
                // While the cursor is still empty, for example after an empty first page, a fresh
                // adapter is created and installed on every response.
                if (adapter == null || TextUtils.isEmpty(lastPostId)) {
                    adapter = PostAdapter(requireActivity())
                    adapter!!.setFrom("video_play_center")
                    requireView().findViewById<IRecyclerView>(R.id.list_history).iAdapter = adapter
                }
                requireView().findViewById<IRecyclerView>(R.id.list_history).setRefreshing(false)
                adapter?.let { adapter ->
                    response?.let { response ->
                        if (response.items.size > 0) {
                            footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                            adapter.addItems(response.items)
                            // Load-more is enabled only once the adapter holds at least one item.
                            requireView().findViewById<IRecyclerView>(R.id.list_history).setLoadMoreEnabled(
                                adapter.itemCount > 0
                            )
                        } else {
                            footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                    }
                }
            }

            override fun onException(e: ApiException?) {
                dismissLoading()
                // The footer is hidden on failure, so canLoadMore decides whether a later scroll
                // retries the request.
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
            }
        }

        // lastPostId is empty on the first request, which asks for the first page.
        ApiClient.getPostList(
            lastPostId,
            pageSize,
            subscriber
        )
    }

    private fun loadUserPosts() {
        ApiClient.getUserPostList(userId, lastPostId, pageSize, object : ApiCallback<Any?> {
            override fun onPreExecute() {
            }

            override fun onComplete(code: Int, result: Any?) {
                onResponse(code, result as PostListResponse?)
            }

            // Unlike the latest-posts callback, the failure is shown as a toast with the exception
            // message.
            override fun onException(e: ApiException) {
                showToast(e.message)
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
            }

            fun onResponse(code: Int, response: PostListResponse?) {
                if (activity?.isFinishing != false) {
                    return
                }

                // The same null and empty checks as loadLatestPosts, written as one condition.
                if (response != null && response.items != null && response.items
                        .isNotEmpty()
                ) {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility =
                        View.GONE
                    // The cursor advances only on a non-empty page, so an empty page keeps the
                    // previous cursor.
                    lastPostId = response.items[response.items.size - 1].postId
                } else if (TextUtils.isEmpty(lastPostId)) {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility =
                        View.VISIBLE
                }

                if (adapter == null || TextUtils.isEmpty(lastPostId)) {
                    adapter = PostAdapter(requireActivity())
                    adapter!!.setFrom("video_play_center")
                    requireView().findViewById<IRecyclerView>(R.id.list_history).iAdapter = adapter
                }
                requireView().findViewById<IRecyclerView>(R.id.list_history).setRefreshing(false)
                adapter?.let { adapter ->
                    if (response != null && response.items != null && response.items.size > 0) {
                        footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        adapter.addItems(response.items)
                        requireView().findViewById<IRecyclerView>(R.id.list_history).setLoadMoreEnabled(
                            adapter.itemCount > 0
                        )
                    } else {
                        footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }
                }
            }
        })
    }

    override fun onLoadMore() {
        // The footer is set to LOADING before the request, and the response callback sets it back
        // to GONE or THE_END.
        if (footerView!!.canLoadMore()) {
            footerView!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            page++
            loadData()
        }
    }
}
