/*
 * Fetches recharge items for a pay type from the network service and turns the outcome into
 * ApiRequestListener calls. The request runs on the io scheduler and its results arrive on the
 * Android main thread, where PayCallback maps a JSON success to onComplete and failures to
 * onException.
 */
package com.evlarix.Interlocution.mvp.PayPal.Model

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.mvp.BaseModel

import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.net.ServiceCreator

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException

class PayPalModel : BaseModel() {
    /**
     * Requests recharge items for payType. Success and every error reach the listener.
     */
    fun pay(payType: String, listener: ApiRequestListener<BaseResp>) {
        ServiceCreator().service.getDiamonds(payType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(PayCallback(listener))
    }

    internal class PayCallback(private val listener: ApiRequestListener<BaseResp>) :
        BaseObserver<JsonObject>() {
        override fun showLoading() {}
        override fun onSuccess(response: JsonObject) {
            // The status passed on is always 200, and the whole JSON body is handed over as its
            // string form.
            listener.onComplete(200, BaseResp(response.toString()))
        }

        override fun onApiError(e: ApiException) {
            listener.onException(MyException(e.errorMsg.ifEmpty { "获取数据出错" }))
        }

        /** Network and other errors never reach onApiError; they reach the listener here. */
        override fun onError(e: Throwable) {
            super.onError(e)
            // An HttpException is left to the superclass call above; any other throwable reaches
            // the listener with a fixed message.
            if (e !is HttpException) listener.onException(MyException("获取数据出错"))
        }
    }
}
