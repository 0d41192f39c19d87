/*
 * Shows a paged list of questions in an IRecyclerView, with a pull-to-refresh header and a
 * load-more footer. A refresh, the first load, or the fragment becoming visible again fetches the
 * first page and replaces the list. A load-more sends the adapter's type as a cursor and appends
 * the results. The adapter's type field is the state shared across calls: each response sets it to
 * the postId of its last item. Responses that arrive while the activity is gone or finishing are
 * dropped.
 */
package com.evlarix.Interlocution.astro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.QuestionAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ForumInterlocutionResp
import com.evlarix.Interlocution.fragment.BaseFragment
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView

@Suppress("DEPRECATION", "SENSELESS_COMPARISON")
class AstroSolutionListFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private var questionAdapter: QuestionAdapter? = null
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * Number of questions requested per call to fetchQuestions.
     */
    private val pageSize = 10
    /**
     * refreshType and loadMoreType only select, inside the callback, whether a page replaces the
     * items or is appended to them.
     */
    private val refreshType = 1
    private val loadMoreType = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_astro_solution_list, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initRecyclerView must run first, because the response handler dereferences
        // questionAdapter with !!.
        initRecyclerView()
        loadFirstPage()
        initData()
    }

    private fun initRecyclerView() {
        val context = activity
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).layoutManager = layoutManager
        val headerView = FavouriteRefreshHeaderView(activity)
        val height = DensityUtils.dip2px(context, 80f)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(headerView)
        // The cast requires the layout's load-more footer to be a FavouriteLoadFooterView;
        // otherwise it throws here.
        footerView = requireView().findViewById<IRecyclerView>(R.id.listQuestion).getLoadMoreFooterView() as FavouriteLoadFooterView
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)
        questionAdapter = activity?.let { QuestionAdapter(it) }
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).setIAdapter(questionAdapter)
    }

    /**
     * Called when a show or hide transaction changes this fragment's state; each time it becomes
     * visible again, the list reloads from the first page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData(refreshType)
        }
    }

    private fun loadFirstPage() {
        loadData(refreshType)
    }

    /**
     * Requests a page of questions; a refresh replaces the list, a load-more appends to it.
     *
     * @param loadType refreshType or loadMoreType
     */
    private fun loadData(loadType: Int) {
        // An empty type requests the first page. Load-more sends the adapter's type, the post id
        // of the last question shown, so the next page is the one older than it.
        var type = ""
        if (questionAdapter != null) {
            if (loadType == refreshType) {
                type = ""
            } else if (loadType == loadMoreType) {
                type = questionAdapter!!.type
            }
        }
        ApiClient.fetchQuestions(pageSize, type, "1", object : ApiCallback<Any?> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, data: Any?) {
                handleResponse(code, data as ForumInterlocutionResp?)
            }

            private fun handleResponse(code: Int, response: ForumInterlocutionResp?) {

                // The fragment must still be attached, its activity must not be finishing and the
                // response must be non-null; otherwise nothing changes, not even the refresh
                // spinner.
                if (activity != null) {
                    if (activity?.isFinishing == true) return
                    if (response == null) return

                    view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
                    // Advances the cursor to the last returned postId, for example "p42", so the
                    // next load-more continues after it. An empty page keeps the previous cursor.
                    questionAdapter!!.type = response.items.lastOrNull()?.postId ?: questionAdapter!!.type
                    if (loadType == refreshType) {
                        questionAdapter!!.setItems(response.items)
                    } else if (loadType == loadMoreType) {
                        // Only load-more touches the footer: a non-empty page hides it again, and
                        // an empty page marks the end of the list.
                        if (response.items.size > 0) {
                            footerView?.status = FavouriteLoadFooterView.LoadStatus.GONE
                        } else {
                            footerView?.status = FavouriteLoadFooterView.LoadStatus.THE_END
                        }
                        questionAdapter!!.addItems(response.items)
                    }
                }
            }

            // Only the refresh spinner is stopped here; the footer status and the cursor stay as
            // they were.
            override fun onException(exception: ApiException?) {
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
            }
        })
    }

    override fun onRefresh() {
        loadData(refreshType)
    }

    override fun onLoadMore() {
        // footerView was assigned in initRecyclerView. Its status is set to LOADING before the
        // request, and the response handler changes it afterwards.
        footerView!!.status = FavouriteLoadFooterView.LoadStatus.LOADING
        loadData(loadMoreType)
    }


    private fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object SolutionListFactory{
        /**
         * Takes no arguments, because the list state comes entirely from the server calls.
         */
        fun create(): AstroSolutionListFragment {
            return AstroSolutionListFragment()
        }

    }
}
