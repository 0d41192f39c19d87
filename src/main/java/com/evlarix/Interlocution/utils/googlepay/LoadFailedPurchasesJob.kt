/*
 * Uses the given failed purchases, or reads every stored failure from the DAO when the list is
 * null.
 */
package com.evlarix.Interlocution.utils.googlepay

internal class LoadFailedPurchasesJob(
    private val failedPurchases: List<FailedPurchase>?,
) {
    suspend fun run(): List<FailedPurchase> = failedPurchases ?: GooglePayManager.failedPurchaseDao.getAll()
}
