/*
 * Queries purchases, then launches the failed-purchase retry for all stored failures in its own
 * coroutine, the same steps as after a successful setup.
 */
package com.evlarix.Interlocution.utils.googlepay

import kotlinx.coroutines.launch

internal class StartConnectionJob {
    suspend fun run() {
        GooglePayManager.queryPurchases()
        GooglePayManager.coroutineScope.launch {
            ProcessFailedPurchasesJob(null).run()
        }
    }
}
