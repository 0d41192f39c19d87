/*
 * Fetches the user's question list from the service in pages and shows it in a list that supports
 * pull-to-refresh and load-more. After the view exists, onActivityCreated sets up the list, footer
 * and adapter, then requests page 0. Refresh resets the page counter; load-more asks for the next
 * page only when the footer allows it. The page counter is shared state: a first page replaces the
 * adapter's items and later pages are appended. An empty or failed first page hides the list
 * behind an empty layout, whose ask button opens MainFrameActivity.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MainFrameActivity
import com.evlarix.Interlocution.adapter.QuestionListAdapter
import com.evlarix.Interlocution.api.parser.ForumInterlocutionParser as QuestionListParser
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.DisplayUtils
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.internals.AnkoInternals

class MyQuestionFragment : CenterListFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Index of the next page to request. It starts at 0, is reset by onRefresh, and advances only
     * after a parsed successful response.
     */
    private var page = 0
    private val pageSize = 10
    /**
     * Stays null until initRecycler runs. onLoadMore dereferences it with !!, so it depends on
     * that setup having happened.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var questionAdapter: QuestionListAdapter? = null

    /**
     * Called only while page is 0, meaning the first page came back empty or failed.
     */
    private fun showEmpty() {
        requireView().findViewById<IRecyclerView>(R.id.listQuestion).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
    }

   private fun startMainFrame(){
       // Passes position 0 and subPosition 0 as intent extras.
       AnkoInternals.internalStartActivity(requireActivity(), MainFrameActivity::class.java, arrayOf("position" to 0, "subPosition" to 0))
   }

    override fun onLoadMore() {
        // The footer's status is set by the request callbacks below: LOADING, GONE, THE_END or
        // ERROR.
        if (loadMoreFooter!!.canLoadMore()) {
            loadQuestions()
        }
    }

    override fun onRefresh() {
        // With page at 0, the response replaces the adapter's items instead of being appended.
        page = 0
        loadQuestions()
    }

    /**
     * Each call sends one request for the current page, with 10 items per page.
     */
    fun loadQuestions() {
        // subscribe on the io scheduler, observe on the Android main thread
        ServiceCreator().service
            .getUserQuestionList(page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                    this@MyQuestionFragment.showLoading("")
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                }

                override fun onSuccess(response: JsonObject) {
                    dismissLoading()
                    // Returns before any requireView call while the activity is gone or finishing,
                    // or the fragment's view no longer exists.
                    if (getCurrentActivity() == null || getCurrentActivity()?.isFinishing == true || view == null) return
                    requireView().findViewById<IRecyclerView>(R.id.listQuestion).isRefreshing = false
                    val data =
                        QuestionListParser().parse(response.toString()) ?: return
                    if (data.items.size > 0) {
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                    } else {
                        // An empty first page means there are no questions at all. An empty later
                        // page only marks the end of the list.
                        if (page == 0) {
                            showEmpty()
                        }
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }
                    if (page == 0) {
                        questionAdapter?.setItems(data.items)
                    } else {
                        questionAdapter?.addItems(data.items)
                    }
                    // Advances even when the page was empty. For example, page 0 returning 10
                    // items makes the next load-more request page 1.
                    page++
                }

                override fun onApiError(e: ApiException) {
                    // The activity is checked before dismissing the loading state. The later view
                    // check guards the requireView calls.
                    if (getCurrentActivity() == null || getCurrentActivity()?.isFinishing == true) return
                    dismissLoading()
                    if (view == null) return
                    showToast(e.message)
                    requireView().findViewById<IRecyclerView>(R.id.listQuestion).isRefreshing = false
                    // Page is not incremented on error, so a retry requests the same page.
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                    if (page == 0) {
                        showEmpty()
                    }
                }
            })
    }

    fun initRecycler() {
        // If the activity is missing or finishing, this returns before the footer and adapter are
        // assigned.
        if(getCurrentActivity()==null || getCurrentActivity()?.isFinishing == true)return
        val layoutManager = LinearLayoutManager(getCurrentActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val listQuestion = requireView().findViewById<View>(R.id.listQuestion) as IRecyclerView
        listQuestion.layoutManager = layoutManager
        val headerView = FavouriteRefreshHeaderView(getCurrentActivity())
        // Converts the header's 80 dp height into pixels for its layout params.
        val headerHeight = DisplayUtils.dipToPx(getCurrentActivity(), 80f)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,headerHeight)
        listQuestion.setRefreshHeaderView(headerView)
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView.
        loadMoreFooter = listQuestion.loadMoreFooterView as FavouriteLoadFooterView
        listQuestion.setOnRefreshListener(this)
        listQuestion.setOnLoadMoreListener(this)
        questionAdapter = QuestionListAdapter(requireActivity())
        listQuestion.iAdapter = questionAdapter

        requireView().findViewById<TextView>(R.id.tvAsk).setOnClickListener {
            startMainFrame()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before loadQuestions so the footer and adapter exist when the request callbacks use
        // them.
        initRecycler()
        loadQuestions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_question, container, false)
    }
}
