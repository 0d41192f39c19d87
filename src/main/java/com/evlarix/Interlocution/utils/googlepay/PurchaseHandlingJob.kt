/*
 * Runs handlePurchase for one updated purchase and logs any exception instead of rethrowing it, so
 * the exception stops here rather than reaching the launching scope.
 */
package com.evlarix.Interlocution.utils.googlepay

import android.util.Log
import com.android.billingclient.api.Purchase

internal class PurchaseHandlingJob(
    private val purchase: Purchase,
) {
    suspend fun run() {
        try {
            GooglePayManager.handlePurchase(purchase)
        } catch (e: Exception) {
            Log.e("GooglePayManager", "handlePurchase exception: ${e.message}", e)
        }
    }
}
