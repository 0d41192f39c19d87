/*
 * Fetches the gift list through GiftRepository and sends each callback result to the stored view:
 * error text goes to showMessage, finish goes to hideLoading, and a non-null response goes to
 * showGifts. The activity and view are set once at construction and are read-only from outside.
 */
package com.evlarix.Interlocution.mvp.liveGift.presenter

import android.app.Activity
import com.evlarix.Interlocution.api.ApiCallback2
import com.evlarix.Interlocution.api.ItemsResponse
import com.evlarix.Interlocution.mvp.liveGift.Model.GiftRepository
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftView
import com.evlarix.Interlocution.net.ApiException

class LiveGiftPresenter(activity: Activity, view: LiveGiftView) {
    var activity: Activity? = null
        private set
    var view: LiveGiftView? = null
        private set

    /**
     * Each presenter creates its own repository, and every loadGifts call goes through it.
     */
    private val model: GiftRepository = GiftRepository()

    init {
        this.activity = activity
        this.view = view
    }

    /**
     * @Description 获取礼物列表
     */
     fun loadGifts() {
        model.getGifts(object : ApiCallback2<ItemsResponse<LiveGiftBean>> {
            override fun onError(exception: ApiException?) {
                // Uses the message, else the errorMsg text, and falls back to a fixed text when
                // neither has any, so showMessage always gets a non-null string.
                val text = exception?.message?.takeIf { it.isNotEmpty() }
                    ?: exception?.errorMsg?.takeIf { it.isNotEmpty() }
                if (text != null) {
                    view?.showMessage(text)
                } else {
                    view?.showMessage("获取失败")
                }
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onComplete(response: ItemsResponse<LiveGiftBean>?) {
                // A list that arrives after the activity has started finishing is dropped, and a
                // null response is dropped without any message.
                if (activity != null && !activity!!.isFinishing && response != null) {
                    view?.showGifts(response)
                }
            }
        })
    }
}
