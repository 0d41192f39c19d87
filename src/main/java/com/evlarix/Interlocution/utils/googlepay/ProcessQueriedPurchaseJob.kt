/*
 * Passes one purchase from a purchase query to GooglePayManager.handlePurchase and does not catch
 * its exceptions.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.Purchase

internal class ProcessQueriedPurchaseJob(
    private val purchase: Purchase,
) {
    suspend fun run() {
        GooglePayManager.handlePurchase(purchase)
    }
}
