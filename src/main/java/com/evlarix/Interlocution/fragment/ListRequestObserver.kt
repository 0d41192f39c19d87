package com.evlarix.Interlocution.fragment

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the gift list, {"items": [...]}, to an ApiRequestListener as a CommonArrayResp with
 * requestCode; onPreExecute on subscribe, a failure as a MyException.
 */
class ListRequestObserver(
    private val listener: ApiRequestListener<CommonArrayResp<LiveGiftBean>>,
    private val requestCode: Int
) : Observer<JsonObject> {

    override fun onSubscribe(d: Disposable) {
        listener.onPreExecute()
    }

    override fun onNext(value: JsonObject) {
        val type = object : TypeToken<CommonArrayResp<LiveGiftBean>>() {}.type
        listener.onComplete(requestCode, Gson().fromJson<CommonArrayResp<LiveGiftBean>>(value, type))
    }

    override fun onError(e: Throwable) {
        listener.onException(MyException(e.message ?: ""))
    }

    override fun onComplete() {
    }
}
