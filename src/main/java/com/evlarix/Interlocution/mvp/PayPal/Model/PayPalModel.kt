package com.evlarix.Interlocution.mvp.PayPal.Model

import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.mvp.BaseModel

import network.ApiCallback2
import network.ApiError
import network.ApiRequestBuilder

import k7.b_2

import z7.a_2

class PayPalModel : BaseModel() {
    /**
     * Requests recharge items for payType. Only a successful response reaches the listener.
     */
    fun pay(payType: String, listener: ApiRequestListener<BaseResp>) {
        ApiRequestBuilder().createApi().getRechargeItems(payType)
            .q(a_2.b())
            .j(b_2.c()).b(PayCallback(listener))
    }

    internal class PayCallback(private val listener: ApiRequestListener<BaseResp>) :
        ApiCallback2<JsonObject>() {
        override fun onFinish() {}
        /**
         * The JsonObject is turned back into text so parseItems can read it again with org.json.
         */
        override fun onSuccess(response: JsonObject) {
            listener.onComplete(BaseResp(response.toString()))
        }

        override fun onError(e: ApiError) {}
    }
}
