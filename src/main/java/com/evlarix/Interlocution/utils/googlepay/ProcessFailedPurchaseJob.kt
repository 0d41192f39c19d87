/*
 * Retries the server notification for one stored failed purchase. When the response has a result
 * field of "success", it clears the stored record, removes the token from pendingTokens and emits
 * ServerNotifySuccess. Otherwise it emits ServerNotifyFailed with the server's msg, or with a
 * default text.
 */
package com.evlarix.Interlocution.utils.googlepay

internal class ProcessFailedPurchaseJob(
    private val failedPurchase: FailedPurchase,
) {
    suspend fun run() {
        val purchaseToken = failedPurchase.purchaseToken
        // Exceptions from notifyServer become a failure Result, so they take the same failure
        // branch as a negative response.
        val result = try {
            GooglePayManager.notifyServer(failedPurchase.originalJson)
        } catch (e: Exception) {
            Result.failure(e)
        }
        val response = result.getOrNull()
        // A failed Result, a missing result field or any other value counts as failure.
        val isSuccess = response?.get("result")?.asString == "success"
        if (isSuccess) {
            GooglePayManager.clearFailedPurchase(purchaseToken)
            GooglePayManager.pendingTokens.remove(purchaseToken)
            GooglePayManager.eventFlow.emit(BillingState.ServerNotifySuccess(purchaseToken))
        } else {
            GooglePayManager.eventFlow.emit(
                BillingState.ServerNotifyFailed(
                    response?.get("msg")?.asString ?: "Server notify failed",
                    purchaseToken,
                ),
            )
        }
    }
}
