package com.evlarix.Interlocution.activity

import android.text.TextUtils
import app.api.ApiCallback
import com.evlarix.Interlocution.net.MyException
import com.google.gson.JsonObject

/**
 * Answer of the order creation on the order screen: the new order's id is kept on the screen,
 * which then loads the order as unpaid (number, date, prices and the pay methods). Without an id
 * the order counts as not submitted.
 */
class CreateOrderObserver(private val activity: MasterOrderActivity) : ApiCallback<JsonObject>() {
    override fun onStart() {
        activity.showLoading()
    }

    override fun onSuccess(t: JsonObject) {
        activity.hideLoading()
        if (activity.isFinishing) return
        val id = t.get("order_id")
        activity.orderId = if (id == null || id.isJsonNull) null else id.asString
        if (TextUtils.isEmpty(activity.orderId)) {
            activity.showToast("提交订单失败")
            return
        }
        activity.showPayResult(false)
    }

    override fun onError(apiException: MyException) {
        activity.hideLoading()
        activity.showToast("提交订单失败")
    }
}
