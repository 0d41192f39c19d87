/*
 * Handles Play's answer to one consume request. On success it passes the purchase to the
 * repository for server submission. On failure it consumes the whole batch again until the
 * repository's shared consumeRetries reaches 2, then resets the counter, saves a failure row with
 * the response code and message, and reports the error.
 */
package com.evlarix.Interlocution.utils.GooglePay

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.evlarix.Interlocution.utils.EventBus
import org.json.JSONObject

private const val TAG = "BillingRepository"

/**
 * 用于购买消费的监听类
 *
 * @param purchase          购买记录
 * @param repository        支付构造者
 * @param purchases         交易列表
 */
internal class ConsumeListener(val purchase: Purchase, val repository: BillingRepository, val purchases: List<Purchase>) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                //消耗成功，让用户有权获得购买的东西
                repository.disburseConsumableEntitlements(purchase)
                Log.d(TAG, "token:${purchase.purchaseToken}")
            }
            else -> {
                //处理任何其他错误代码。
                Log.w(TAG, billingResult.debugMessage)
                // Trace for one purchase: at 0 and at 1 the batch is consumed again and the
                // counter goes up; at 2 the counter resets and the failure is saved, which makes
                // three attempts in total.
                if (repository.consumeRetries >= 2) {
                    repository.consumeRetries = 0
                    val msg = JSONObject()
                    msg.put("responseCode", billingResult.responseCode.toString())
                    msg.put("debugMsg", "msg:${billingResult.debugMessage}")

                    //记录本地回调记录，记录失败原因
                    val json = purchase.originalJson
                    val token = purchase.purchaseToken
                    repository.saveFailRecord(json, token, "确认消耗失败：status:${billingResult.responseCode},msg: ${billingResult.debugMessage}")
                    EventBus.report("google_consume_fail", billingResult.debugMessage)
                } else {
                    // Consumes the whole list again, not just this purchase, and raises the
                    // counter only after the new requests are queued.
                    repository.handleConsumablePurchasesAsync(purchases)
                    repository.consumeRetries++
                }

            }
        }
    }
}
