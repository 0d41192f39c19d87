/*
 * Queries purchases, then launches the failed-purchase retry in a separate coroutine, passing null
 * so the stored failures are loaded.
 */
package com.evlarix.Interlocution.utils.googlepay

import kotlinx.coroutines.launch

internal class BillingSetupFinishedJob {
    suspend fun run() {
        GooglePayManager.queryPurchases()
        GooglePayManager.coroutineScope.launch {
            ProcessFailedPurchasesJob(null).run()
        }
    }
}
