/*
 * Exposes GooglePayManager's product and purchase flows to the UI and forwards each billing
 * request to that manager inside coroutines. Product queries and failed-purchase processing are
 * relaunched in the manager's own coroutineScope, so that work is not tied to this ViewModel's
 * lifetime. The purchase launch runs in viewModelScope on the main thread. Failed purchases are
 * read directly from the DAO of the application database.
 */
package com.evlarix.Interlocution.utils.googlepay

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.PrefsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingViewModel : ViewModel() {

    val payManager = GooglePayManager
    /**
     * Resolved at construction, so MyApplication.instance and its database must already exist when
     * the ViewModel is created.
     */
    val purchaseDao = MyApplication.instance.database.purchaseDao()
    val productDetailsFlow = payManager.productDetailsFlow
    val purchaseStateFlow = payManager.purchaseStateFlow

    fun queryProductDetails(productIds: List<String>) {
        viewModelScope.launch {
            payManager.coroutineScope.launch {
                payManager.queryProductDetails(productIds, BillingClient.ProductType.INAPP)
            }
        }
    }


    fun launchPurchaseFlow(r: String, activity: Activity, productDetails: ProductDetails) {
        viewModelScope.launch {
            // Set before the readiness check, so the manager holds it in both branches.
            payManager.purchaseRef = r
            val billingClient = payManager.billingClient
            if (billingClient != null && billingClient.isReady) {
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
                val billingParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(PrefsManager.getUid2().ifEmpty { "0" })
                    .build()
                payManager.billingClient?.launchBillingFlow(activity, billingParams)
            } else {
                // With no ready client, the manager's no-argument launchPurchaseFlow runs on the
                // main dispatcher instead; productDetails and activity are not passed to it.
                payManager.coroutineScope.launch(Dispatchers.Main) {
                    payManager.launchPurchaseFlow()
                }
            }
        }
    }

    /** The stored failed purchases, handed on the main thread. */
    fun loadFailedPurchases(onResult: (List<FailedPurchase>) -> Unit) {
        viewModelScope.launch {
            onResult(purchaseDao.getAll())
        }
    }

    fun queryPurchasesAsync() {
        viewModelScope.launch {
            payManager.queryPurchasesAsync()
        }
    }

    fun deleteFailedPurchase(purchaseToken: String) {
        viewModelScope.launch {
            payManager.deleteFailedPurchase(purchaseToken)
        }
    }

    fun processFailedPurchases(mFailedPurchase: ArrayList<FailedPurchase>?) {
        viewModelScope.launch {
            payManager.coroutineScope.launch {
                payManager.processFailedPurchases(mFailedPurchase)
            }
        }
    }
}
