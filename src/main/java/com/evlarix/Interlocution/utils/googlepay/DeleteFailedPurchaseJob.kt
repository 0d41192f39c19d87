/*
 * Removes one stored failed purchase by its token, then emits DeleteFailedPurchaseSuccess. Any
 * exception from the delete or the emit is logged and swallowed, so a failed delete is followed by
 * no success event.
 */
package com.evlarix.Interlocution.utils.googlepay

import android.util.Log

internal class DeleteFailedPurchaseJob(
    private val purchaseToken: String,
) {
    suspend fun run() {
        try {
            GooglePayManager.failedPurchaseDao.deleteByPurchaseToken(purchaseToken)
            GooglePayManager.eventFlow.emit(BillingState.DeleteFailedPurchaseSuccess)
        } catch (e: Exception) {
            Log.e("GooglePayManager", "Error deleting failed purchase $purchaseToken", e)
        }
    }
}
