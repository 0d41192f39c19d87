/*
 * Shows the user's own questions as a paged list with pull-to-refresh and load-more. onCreate
 * builds the list and then requests the first page. loadQuestions asks ApiClient for the page
 * numbered by page, with pageSize items. Its callback either replaces or extends the adapter's
 * data, sets the footer status and advances page. A refresh resets page to 0 before loading again,
 * while a load-more goes ahead only when the footer allows it. The page counter and footerView are
 * the state shared between the list's listeners and the request callback.
 */
package com.evlarix.Interlocution

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.Interlocution.activity.MainFrameActivity
import com.evlarix.Interlocution.adapter.QuestionAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ForumInterlocutionResp as ListResponse
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_my_question.*
import org.jetbrains.anko.internals.AnkoInternals

class MyQuestionActivity: BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    companion object

    private var footerView: FavouriteLoadFooterView? = null
    private var adapter: QuestionAdapter? = null
    /**
     * Index of the next page to request; 0 means the next result replaces the list instead of
     * extending it.
     */
    private var page: Int = 0
    private val pageSize: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        initViews()
        loadQuestions()
    }


    fun initViews() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listQuestion.layoutManager = linearLayoutManager
        val headerView = FavouriteRefreshHeaderView(this)
        // The refresh header gets a fixed height of 80dp, converted to pixels for this screen's
        // density.
        headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(this, 80f))
        listQuestion.setRefreshHeaderView(headerView)

        // The footer is taken from the list itself and cast, so the layout must supply a
        // FavouriteLoadFooterView there.
        footerView = listQuestion.loadMoreFooterView as FavouriteLoadFooterView
        listQuestion.setOnRefreshListener(this)
        listQuestion.setOnLoadMoreListener(this)

        adapter = QuestionAdapter(this)
        listQuestion.iAdapter = adapter

        tvAsk.setOnClickListener {
            // Opens the first tab of the main screen
            AnkoInternals.internalStartActivity(this, MainFrameActivity::class.java, arrayOf("position" to 0, "subPosition" to 0))
            closePage()
        }
    }


    fun loadQuestions(){
        // Page size and page index are sent as strings: with pageSize 10, the first request asks
        // for page "0" and the one after a successful first load asks for page "1".
        ApiClient.fetchQuestions(null, pageSize.toString(), page.toString(), object : ApiCallback<Any?> {

            override fun onPreExecute() {
                showLoading("")
                footerView?.status = FavouriteLoadFooterView.LoadStatus.LOADING
            }

            override fun onComplete(what: Int, obj: Any?) {
                handleResult(what, obj as ListResponse)
            }

            fun handleResult(what: Int, obj: ListResponse) {
                hideLoading()
                if (isFinishing) {
                    return
                }

                listQuestion.isRefreshing = false
                // A response without items counts as a failure and page is not advanced, so any
                // later request uses the same page index again.
                if (obj.items == null) {
                    footerView?.status = FavouriteLoadFooterView.LoadStatus.ERROR
                    return
                }
                if (obj?.items?.isNotEmpty() == true) {
                    footerView?.status = FavouriteLoadFooterView.LoadStatus.GONE
                } else {
                    // An empty first page shows the empty layout, while an empty later page only
                    // marks the footer as finished.
                    if (page == 0) {
                        showEmptyView()
                    }
                    footerView?.status = FavouriteLoadFooterView.LoadStatus.THE_END
                }

                if (page == 0) {
                    adapter?.replaceData(obj.items)
                } else {
                    adapter?.appendData(obj.items)
                }
                // page advances after every response whose items are not null, including an empty
                // one: it goes from 0 to 1 after the first list and from 1 to 2 after an empty
                // second page.
                page++
            }

            override fun onException(e: ApiException) {
                hideLoading()
                showToast(e.message)
                listQuestion.isRefreshing = false
                footerView?.status = FavouriteLoadFooterView.LoadStatus.ERROR
                if (page == 0) {
                    showEmptyView()
                }
            }
        })

    }


    private fun showEmptyView(){
        listQuestion.visibility = View.GONE
        emptyLayout.visibility =  View.VISIBLE
    }


    override fun onRefresh() {
        // Resetting to 0 makes the callback replace the adapter data rather than append to it.
        page = 0
        loadQuestions()
    }

    override fun onLoadMore() {
        if (footerView!!.canLoadMore()) {
            loadQuestions()
        }
    }

    fun closePage() {
        finish()
    }


}
