/*
 * Maps the response code of a purchase-update callback to an action. OK hands each purchase to
 * PurchaseHandlingJob in its own coroutine, and a user cancel does nothing. The other codes emit a
 * ConnectionError, an UpdatePlayStoreRequired or an Error state, and the Error texts include the
 * billing result's debug message.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

internal class PurchasesUpdatedJob(
    private val billingResult: BillingResult,
    private val purchases: List<Purchase>?,
) {
    suspend fun run() {
        when (billingResult.responseCode) {
            // When the code is OK but the purchase list is null, nothing is launched and no state
            // is emitted.
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { purchase ->
                GooglePayManager.coroutineScope.launch {
                    PurchaseHandlingJob(purchase).run()
                }
            }

            // A cancel by the user is not treated as an error, so no state is emitted.
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                GooglePayManager.eventFlow.emit(BillingState.ConnectionError("Billing service is unavailable"))

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                GooglePayManager.eventFlow.emit(BillingState.UpdatePlayStoreRequired)

            BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
                GooglePayManager.eventFlow.emit(BillingState.Error("Developer error: ${billingResult.debugMessage}"))

            // The generic ERROR code and every unlisted code both become Error states, told apart
            // only by their text prefix.
            BillingClient.BillingResponseCode.ERROR ->
                GooglePayManager.eventFlow.emit(BillingState.Error("Generic error: ${billingResult.debugMessage}"))

            else ->
                GooglePayManager.eventFlow.emit(BillingState.Error("Unhandled billing error: ${billingResult.debugMessage}"))
        }
    }
}
