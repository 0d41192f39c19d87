/*
 * Stores a purchase whose handling failed, stamped with the current time, so that the
 * failed-purchase retry can pick it up later. It then emits PurchaseFailed and
 * FailedPurchaseProcessed, in that order.
 */
package com.evlarix.Interlocution.utils.googlepay

internal class SaveFailedPurchaseJob(
    private val purchaseToken: String,
    private val originalJson: String,
    private val purchaseState: Int,
    private val failReason: String,
) {
    suspend fun run() {
        try {
            GooglePayManager.failedPurchaseDao.insert(
                FailedPurchase(
                    purchaseToken = purchaseToken,
                    originalJson = originalJson,
                    timestamp = System.currentTimeMillis(),
                    purchaseState = purchaseState,
                    failDetail = failReason,
                ),
            )
            GooglePayManager.eventFlow.emit(BillingState.PurchaseFailed(failReason, purchaseToken))
            GooglePayManager.eventFlow.emit(BillingState.FailedPurchaseProcessed(purchaseToken))
        } catch (e: Exception) {
            // A failed insert emits only an Error state, without the two purchase events.
            GooglePayManager.eventFlow.emit(BillingState.Error("Failed to save purchase $purchaseToken: ${e.message}"))
        } finally {
            // The finally block removes the token from processingTokens whether or not the insert
            // succeeded.
            GooglePayManager.processingTokens.remove(purchaseToken)
        }
    }
}
