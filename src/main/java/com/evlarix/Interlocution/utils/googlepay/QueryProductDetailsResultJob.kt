/*
 * Runs the suspending queryProductDetails extension on the shared billing client, and returns null
 * when no client exists.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

internal class QueryProductDetailsResultJob(
    private val params: QueryProductDetailsParams,
) {
    suspend fun run(): ProductDetailsResult? {
        val client = GooglePayManager.billingClient ?: return null
        return client.queryProductDetails(params)
    }
}
