/*
 * Retries each failed purchase, given or stored, but only once the billing client is ready. It
 * emits ProcessingFailedPurchases first and loads the list on the IO dispatcher. Each purchase
 * then runs in its own coroutine in the manager's scope, so one slow server call does not hold up
 * the others, and run returns before those calls finish.
 */
package com.evlarix.Interlocution.utils.googlepay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProcessFailedPurchasesJob(
    private val failedPurchases: List<FailedPurchase>?,
) {
    suspend fun run() {
        // Returns without emitting anything when there is no client or the client is not ready.
        val client = GooglePayManager.billingClient ?: return
        if (!client.isReady) return
        GooglePayManager.eventFlow.emit(BillingState.ProcessingFailedPurchases)
        val purchases = withContext(Dispatchers.IO) {
            LoadFailedPurchasesJob(failedPurchases).run()
        }
        purchases.forEach { purchase ->
            GooglePayManager.coroutineScope.launch {
                ProcessFailedPurchaseJob(purchase).run()
            }
        }
    }
}
