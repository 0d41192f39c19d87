/*
 * One object implements the load-more, dialog-button and pull-refresh callbacks for several
 * activities, and kind decides which concrete activity the shared BaseActivity is cast to.
 * onLoadMore pages feedback (kind 0), system messages (kind 3) or wallet transactions (any other
 * kind). onSelect deletes a divination order (1), saves a profile (2), stores a tarot subscription
 * flag and closes (5), or opens a chat URI (any other kind). A kind paired with the wrong activity
 * throws ClassCastException when the callback fires.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.PullRefreshListView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class BaseActivityCallback(
    val activity: BaseActivity,
    private val kind: Int,
) : OnLoadMoreListener, CustomDialog.ButtonCallback, PullRefreshListView.OnRefreshListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        when (kind) {
            0 -> {
                val feedback = activity as FeedbackActivity
                feedback.loadFeedback(feedback.firstMsgId, 0)
            }
            3 -> {
                val sysMsg = activity as SysMsgActivity
                val messages = sysMsg.adapter!!.messages
                // The id of the last loaded message is the cursor for the next page; an empty list
                // or a null id sends an empty string.
                val lastId = if (messages.size == 0) {
                    ""
                } else {
                    messages[messages.size - 1].id
                }
                sysMsg.loadMoreMessages(lastId ?: "")
            }
            else -> {
                val detail = activity as WalletDetailActivity
                // page is incremented before loading, so loadTransactions reads the next page
                // number from the activity.
                detail.page++
                detail.loadTransactions()
            }
        }
    }

    override fun onSelect(choice: Int) {
        when (kind) {
            1 -> {
                activity as MasterOrderActivity
                if (!TextUtils.isEmpty(activity.orderId)) {
                    val apiClient = ApiClient.instance
                    // A Retrofit service is built on each call from ApiClient's shared OkHttp
                    // client and Gson. The delete runs on the IO scheduler, and its result goes to
                    // ActivityResultHandler kind 4 on the main thread.
                    val apiService = Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                    apiService.deleteDivinationOrder(activity.orderId!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ActivityResultHandler(activity, 4))
                }
            }
            2 -> {
                activity as NewPerfectUserActivity
                activity.saveProfile()
            }
            5 -> {
                val detail = activity as TarotDetailActivity
                UserPrefs.getSharedPrefs("mySetting").edit().putBoolean("subscription_tarot", true).apply()
                detail.finish()
            }
            else -> {
                activity as VoiceGoToChatActivity
                if (!TextUtils.isEmpty(activity.imUri)) {
                    AppUtils.openUri(activity, activity.imUri)
                }
            }
        }
    }
}
