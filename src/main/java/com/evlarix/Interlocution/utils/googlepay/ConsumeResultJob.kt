/*
 * Consumes a purchase through the shared billing client's suspending consumePurchase extension and
 * returns its result.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.consumePurchase

internal class ConsumeResultJob(
    private val consumeParams: ConsumeParams,
) {
    suspend fun run(): ConsumeResult? {
        // With no client, the purchase is not consumed and the caller gets null instead of a
        // ConsumeResult.
        val client = GooglePayManager.billingClient ?: return null
        return client.consumePurchase(consumeParams)
    }
}
