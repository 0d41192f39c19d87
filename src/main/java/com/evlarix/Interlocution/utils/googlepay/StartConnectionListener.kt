/*
 * Billing connection callbacks that record the connection state and start follow-up work. A
 * disconnect sets ConnectionError and launches a delayed reconnect. A successful setup sets
 * Connected and launches the purchase query and the failed-purchase retry. A failed setup sets
 * ConnectionError and emits an error on the main dispatcher.
 */
package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StartConnectionListener : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        GooglePayManager.connectionState.value =
            BillingState.ConnectionError("Billing service disconnected")
        // Each disconnect starts its own two-second reconnect, and nothing here cancels an earlier
        // one.
        GooglePayManager.coroutineScope.launch {
            BillingDisconnectedRetryJob().run()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // The state is set synchronously, before the launched query and retry run.
            GooglePayManager.connectionState.value = BillingState.Connected
            GooglePayManager.coroutineScope.launch {
                BillingSetupFinishedJob().run()
            }
        } else {
            GooglePayManager.connectionState.value =
                BillingState.ConnectionError("Billing setup failed: ${billingResult.debugMessage}")
            GooglePayManager.coroutineScope.launch(Dispatchers.Main) {
                BillingSetupFailedJob(billingResult).run()
            }
        }
    }
}
