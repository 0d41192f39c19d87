/*
 * Waits two seconds, then asks GooglePayManager to reconnect the billing client.
 */
package com.evlarix.Interlocution.utils.googlepay

import kotlinx.coroutines.delay

internal class BillingDisconnectedRetryJob {
    suspend fun run() {
        delay(2000L)
        GooglePayManager.reconnect()
    }
}
