/*
 * Emits an Error state on the shared event flow that carries the billing result's debug message
 * from the failed setup.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.BillingResult

internal class BillingSetupFailedJob(
    private val billingResult: BillingResult,
) {
    suspend fun run() {
        GooglePayManager.eventFlow.emit(BillingState.Error("Billing setup failed: ${billingResult.debugMessage}"))
    }
}
