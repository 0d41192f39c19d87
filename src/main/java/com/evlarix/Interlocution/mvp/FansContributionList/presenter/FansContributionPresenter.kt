package com.evlarix.Interlocution.mvp.FansContributionList.presenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.api.ApiClient
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.FansContributionList.View.FansContributionView
import com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionApi
import com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.utils.text.NotificationText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Loads a host's fans' ranking and shows one of its three lists (week, month, all) in the adapter. */
class FansContributionPresenter(private val activity: Activity, private val view: FansContributionView) {

    private var data = FansContributionData()
    private val adapter = FansAdapter(activity)

    fun getAdapter(): FansAdapter = adapter

    fun loadData(uid: String) {
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(FansContributionApi::class.java)
            .getContribution(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FansContributionData>() {
                override fun showLoading() {
                    view.showLoading()
                }

                override fun onSuccess(data: FansContributionData) {
                    this@FansContributionPresenter.data = data
                    view.showData(data)
                }

                override fun onApiError(error: ApiException) {
                    view.showError(error)
                }
            })
    }

    /** Tab 0 shows the week, 1 the month, any other the whole ranking; the hint names the list. */
    fun switchTab(hint: TextView, position: Int) {
        val (list, text) = when (position) {
            0 -> data.week to "本周贡献"
            1 -> data.month to "本月贡献"
            else -> data.total to "总贡献"
        }
        hint.text = NotificationText.convert(text)
        adapter.setList(list)
    }

    class FansAdapter(private val activity: Activity) : BaseAdapter() {
        private var list: List<FansContributionData.FansItem> = ArrayList()

        fun getList(): List<FansContributionData.FansItem> = list

        fun setList(list: List<FansContributionData.FansItem>) {
            this.list = list
            notifyDataSetChanged()
        }

        override fun getCount(): Int = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView ?: LayoutInflater.from(activity).inflate(R.layout.live_item_fans, parent, false)
            val item = list[position]
            row.findViewById<TextView>(R.id.tv_rank_num).text = (position + 1).toString()
            row.findViewById<TextView>(R.id.tv_name).text = item.nickname
            row.findViewById<TextView>(R.id.tv_num).text = item.amount.toString()
            return row
        }
    }
}
