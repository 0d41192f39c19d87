/*
 * Routes callbacks from several screens through one object: target is the screen or dialog builder
 * that receives the action, and type chooses which class target is cast to and what runs.
 * Refreshes and dialog button selections branch on type, while letter scrolling always treats
 * target as ChooseCityCodeActivity. Pairing a type with a target of another class makes the cast
 * throw.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.util.Log
import app.api.ApiClient
import app.api.ApiService
import app.text.span.BirthdayPickerDialog
import app.ui.adapter.CardImageAdapter
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.view.CountDownForSplash
import com.evlarix.Interlocution.view.MyCityLetterListView
import app.feature.RechargeInfoLoader
import retrofit2.Retrofit
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ActivityClickHandler(
    val target: Any,
    val type: Int
) : MyCityLetterListView.OnLetterChangedListener, CustomDialog.ButtonCallback,
    BirthdayPickerDialog.PickerCallback, CountDownForSplash.CountDownListener, OnRefreshListener,
    CardImageAdapter.ClickListener {
    /**
     * Scrolls the city list so the first item for the tapped letter sits at the top. A letter
     * missing from letterIndex changes nothing.
     */
    override fun scrollToLetter(letter: String) {

        Log.e("ChooseCity", "index:$letter")
        val activity = target as ChooseCityCodeActivity

        Log.e("ChooseCity", "position:" + activity.letterIndex[letter])
        if (activity.letterIndex[letter] != null) {
            if (activity.layoutManager != null) {
                val position = activity.letterIndex[letter]
                activity.layoutManager?.scrollToPositionWithOffset(
                    position!!,
                    0
                ) // 第二个参数是 item 距离顶部的偏移量
            }
            // This runs whenever the letter has an entry, even when layoutManager is null; in that
            // case the ?. call skips it.
            activity.layoutManager?.setStackFromEnd(true)
        }
    }

    /**
     * Type 9 reloads both the balance and the recharge info. Type 5 loads more system messages
     * with an empty argument. Any other type resets WalletDetailActivity to page 0, so the
     * transaction list reloads from the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (type) {
            9 -> {
                val activity = target as WalletActivity
                activity.refreshBalance(false)

                RechargeInfoLoader.instance.load { activity.updateRechargeInfo(it) }
            }

            5 -> {
                val activity = target as SysMsgActivity
                activity.loadMoreMessages("")
            }

            else -> {
                val activity = target as WalletDetailActivity
                activity.page = 0
                activity.loadTransactions()
            }
        }
    }

    // No kind of this handler is known to act when a countdown ends.
    override fun onFinish() {}

    /**
     * Type 1 closes the order screen, 2 sends an SMS code, and 6 deletes the system message on the
     * current page. Any other type builds the dialog from the CustomDialog.Builder target and
     * dismisses it. index is never read.
     */
    override fun onSelect(index: Int) {
        when (type) {
            1 -> {
                val activity = target as MasterOrderActivity
                activity.finish()
            }

            2 -> {
                val activity = target as NewAuthCodeActivity
                activity.sendSmsCode()
            }

            6 -> {
                val activity = target as SystemMessageActivity
                // pageIndex must be a valid position in messages, or the lookup throws.
                val eventId = activity.messages[activity.pageIndex].id.toString()
                // An empty id deletes every message, as "all". The callback still receives
                // the original eventId.
                val messageId = if (TextUtils.isEmpty(eventId)) "all" else eventId

                // Builds the Retrofit service and deletes the message on the server
                val apiClient = ApiClient.instance
                val retrofit = Retrofit.Builder()
                    .client(apiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                // The delete runs on the io scheduler, and its result reaches
                // SystemMessageDeleteCallback on the main thread.
                retrofit.create(ApiService::class.java).deleteSysMessage(messageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SystemMessageDeleteCallback(activity, eventId))
            }

            else -> {
                (target as CustomDialog.Builder).build()?.dismiss()
            }
        }

    }
}
