package com.evlarix.Interlocution.fragment

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands one request to an ApiRequestListener: onPreExecute on subscribe, the answer as a BaseResp
 * (its JSON text as content) with requestCode, or the failure as a MyException.
 */
class RequestObserver(
    private val listener: ApiRequestListener<Any>,
    private val requestCode: Int
) : Observer<JsonObject> {

    override fun onSubscribe(d: Disposable) {
        listener.onPreExecute()
    }

    override fun onNext(value: JsonObject) {
        listener.onComplete(requestCode, BaseResp(value.toString()))
    }

    override fun onError(e: Throwable) {
        listener.onException(MyException(e.message ?: ""))
    }

    override fun onComplete() {
    }
}
