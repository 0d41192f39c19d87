/*
 * Runs the suspending queryPurchasesAsync extension on the shared billing client, and returns null
 * when no client exists.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

internal class QueryPurchasesResultJob(
    private val params: QueryPurchasesParams,
) {
    suspend fun run(): PurchasesResult? {
        val client = GooglePayManager.billingClient ?: return null
        return client.queryPurchasesAsync(params)
    }
}
