/*
 * Reconciles query results with the stored failures. An empty list prunes the failed-purchase
 * store and emits DeleteFailedPurchaseSuccess. Each returned purchase is handed to handlePurchase
 * in its own coroutine.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

internal class ProcessQueriedPurchasesJob(
    private val purchases: List<Purchase>,
) {
    suspend fun run() {
        if (purchases.isEmpty()) {
            // No purchases returned: drop stored failures except those with state -1
            GooglePayManager.failedPurchaseDao.getAll().forEach { purchase ->
                if (purchase.purchaseState != -1) {
                    GooglePayManager.failedPurchaseDao.deleteByPurchaseToken(purchase.purchaseToken)
                }
            }
            GooglePayManager.eventFlow.emit(BillingState.DeleteFailedPurchaseSuccess)
        }
        // A non-empty list leaves the store untouched here. The launches are independent, so
        // purchases are handled in no fixed order.
        purchases.forEach { purchase ->
            GooglePayManager.coroutineScope.launch {
                ProcessQueriedPurchaseJob(purchase).run()
            }
        }
    }
}
