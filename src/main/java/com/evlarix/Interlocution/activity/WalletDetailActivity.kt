/*
 * Lists wallet transactions in pages of 20, with pull-to-refresh and load-more. loadData requests
 * the page held in page, appends the returned records to DetailAdapter's items and advances page
 * only when a response arrives. Refresh resets page to 0 and empties the list before loading
 * again. Once the loaded count reaches the server's total, load-more is closed. Rows colour the
 * amount by its leading sign.
 */
package com.evlarix.Interlocution.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.WalletDetailResp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class WalletDetailActivity : BaseActivity() {
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Index of the next page to request. It starts at 0 and is incremented only inside the success
     * callback of loadData.
     */
    private  var page = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_detail_layout)
        val listDetail = findViewById<RecyclerView>(R.id.list_detail)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        listDetail.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
            // RecyclerView 从窗口分离时回收子项
            setRecycleChildrenOnDetach(true)
        }
        // The adapter must be assigned before loadData runs, because the response callback writes
        // into adapter.items.
        adapter = DetailAdapter()
        listDetail.adapter = adapter
        // 点击返回
        findViewById<View>(R.id.ivBack)
            .setOnClickListener { finish() }
        // 点击账户申诉
        findViewById<View>(R.id.tvAppeal)
            .setOnClickListener {
                jump(AppealActivity::class.java)
            }
       loadData()
        //下拉刷新
        refreshLayout.setOnRefreshListener{
            // finishRefresh(500) ends the spinner after a fixed delay, whatever the request does.
            refreshLayout.finishRefresh(500)
            page = 0
            // Clearing before the reload keeps page 0's records from being appended after the old
            // ones.
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            loadData()
        }
        //上拉加载更多
        refreshLayout.setOnLoadMoreListener {
            // Load-more asks for the current page, which an earlier success has already advanced.
            refreshLayout.finishLoadMore(500)
            loadData()
        }
    }

    private fun loadData(){
        // 获取接口信息
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // Requests page number page with a page size of 20, off the main thread, and handles the
        // result on the main thread.
        apiService.walletTransactions(page,20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A failed request ends here instead of crashing; the page stays for the next load.
            .onErrorComplete()
            .subscribe {
                page++
                adapter.items.addAll(it.data.records)
                adapter.notifyDataSetChanged()
                // With a total of 45, the loads add 20, 20 and then 5 items; 45 >= 45 then
                // disables further load-more.
                if (adapter.items.size >= it.data.total) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
    }

    private class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.name)
        val descText: TextView = view.findViewById(R.id.desc)
        val timeText: TextView = view.findViewById(R.id.time)
        val amountText: TextView = view.findViewById(R.id.price)
    }

    private lateinit var adapter: DetailAdapter
    private inner class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items: ArrayList<WalletDetailResp.WalletItem> = arrayListOf()
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflating with the parent and attachToRoot false lets the RecyclerView apply the
            // row's layout params without attaching the row twice.
            return DetailViewHolder(layoutInflater.inflate(R.layout.detail_item, parent, false))
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
          val item = items[position]
            (holder as DetailViewHolder).apply {
                titleText.text = item.title
                descText.text = item.desc
                timeText.text = item.createTime
                val price = item.amount
                amountText.text = price
                // Amounts starting with "+" are drawn in #FFDD17 and all others in white, so
                // "+5.00" is yellow and "-3.00" is white.
                amountText.setTextColor(Color.parseColor(if (price.startsWith("+") ) "#FFDD17" else "#FFFFFF" ))
            }
        }
    }
}
