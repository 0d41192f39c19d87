/*
 * Fetches product details for the given ids, all of one product type, and publishes them as a map
 * keyed by product id. It checks readiness first, then builds the query parameters. The query runs
 * on the IO dispatcher through QueryProductDetailsResultJob, and the job emits
 * ProductDetailsQuerySuccess or ProductDetailsQueryError.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QueryProductDetailsJob(
    private val productIds: List<String>,
    private val productType: String,
) {
    suspend fun run() {
        val client = GooglePayManager.billingClient
        // When the client is not ready, the job reports an error and triggers a reconnect, but it
        // does not retry the query itself, so the details must be requested again.
        if (client == null || !client.isReady) {
            GooglePayManager.eventFlow.emit(BillingState.ProductDetailsQueryError("BillingClient is not ready."))
            GooglePayManager.reconnect()
            return
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                productIds.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                },
            )
            .build()
        val result = withContext(Dispatchers.IO) {
            QueryProductDetailsResultJob(params).run()
        }
        if (result?.billingResult?.responseCode == BillingClient.BillingResponseCode.OK &&
            result.productDetailsList != null
        ) {
            // associateBy keeps the last entry for a repeated id. For example, two details with
            // the id "a" yield one map entry.
            val map = result.productDetailsList!!.associateBy { it.productId }
            GooglePayManager.eventFlow.emit(BillingState.ProductDetailsQuerySuccess(map))
        } else {
            // A null result, a non-OK code and a null list all land here. Without a result, the
            // default text is used.
            GooglePayManager.eventFlow.emit(
                BillingState.ProductDetailsQueryError(
                    result?.billingResult?.debugMessage ?: "Unknown product details query error",
                ),
            )
        }
    }
}
