/*
 * Reports that the billing client is not ready by emitting an Error state.
 */
package com.evlarix.Interlocution.utils.googlepay

internal class LaunchPurchaseFlowJob {
    suspend fun run() {
        GooglePayManager.eventFlow.emit(BillingState.Error("BillingClient is not ready."))
    }
}
