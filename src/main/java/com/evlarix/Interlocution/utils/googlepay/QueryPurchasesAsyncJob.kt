/*
 * Refreshes the owned in-app purchases. It emits QueryingPurchases, checks the client and queries
 * INAPP purchases on the IO dispatcher. The list goes to ProcessQueriedPurchasesJob in a separate
 * coroutine, and the job then emits Idle.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class QueryPurchasesAsyncJob {
    suspend fun run() {
        GooglePayManager.eventFlow.emit(BillingState.QueryingPurchases)
        val client = GooglePayManager.billingClient
        // This early return skips the final Idle emission, so QueryingPurchases is followed here
        // only by the Error state.
        if (client == null || !client.isReady) {
            GooglePayManager.eventFlow.emit(BillingState.Error("BillingClient is not ready."))
            GooglePayManager.reconnect()
            return
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val result = withContext(Dispatchers.IO) {
            QueryPurchasesResultJob(params).run()
        }
        // A null result, a null billing result and a non-OK code all emit Error. Idle still
        // follows.
        if (result?.billingResult == null ||
            result.billingResult.responseCode != BillingClient.BillingResponseCode.OK
        ) {
            GooglePayManager.eventFlow.emit(BillingState.Error(result?.billingResult?.debugMessage ?: "Unknown INAPP query error"))
        } else {
            val purchases = result.purchasesList
            // The processing is launched rather than awaited, so Idle below may be emitted before
            // the purchases are processed.
            GooglePayManager.coroutineScope.launch {
                ProcessQueriedPurchasesJob(purchases).run()
            }
        }
        GooglePayManager.eventFlow.emit(BillingState.Idle)
    }
}
