package com.evlarix.Interlocution.utils.googlepay

import android.util.Log
import app.api.ApiClient
import app.api.ApiService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.IapNotifyBody
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * The Play billing manager that the googlepay jobs, BillingViewModel and the failed-purchase list
 * share. It holds the billing client, the failed purchases kept in
 * Room, and the events the screens collect. A purchase counts only once the app's server accepts
 * it (payment/google_iap_notify); until then it is kept as a failed purchase to retry.
 */
object GooglePayManager {
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Every billing event, for the screens (BillingViewModel.productDetailsFlow). */
    val eventFlow = MutableSharedFlow<BillingState?>(extraBufferCapacity = 64)

    /** The connection state (BillingViewModel.purchaseStateFlow). */
    val connectionState = MutableStateFlow<BillingState>(BillingState.Idle)

    val productDetailsFlow get() = eventFlow
    val purchaseStateFlow get() = connectionState

    /** The source chain ("r") of the purchase in flight, sent with its server notice. */
    var purchaseRef = ""

    /** Tokens waiting for the server, and tokens being handled now. */
    val pendingTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())
    val processingTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())

    val failedPurchaseDao: FailedPurchaseDao
        get() = MyApplication.instance.database.purchaseDao()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        coroutineScope.launch { PurchasesUpdatedJob(billingResult, purchases).run() }
    }

    private var clientApp: MyApplication? = null

    /** The billing client of the running application, made on first use. */
    var billingClient: BillingClient? = null
        get() {
            if (field == null || clientApp !== MyApplication.instance) {
                clientApp = MyApplication.instance
                field = BillingClient.newBuilder(MyApplication.instance)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build()
            }
            return field
        }

    /** Connects the billing client unless it is connected or connecting. */
    fun reconnect() {
        val client = billingClient ?: return
        if (client.isReady || client.connectionState == BillingClient.ConnectionState.CONNECTING) return
        connectionState.value = BillingState.Connecting
        client.startConnection(StartConnectionListener())
    }

    suspend fun queryPurchases() = QueryPurchasesAsyncJob().run()

    suspend fun queryPurchasesAsync() = QueryPurchasesAsyncJob().run()

    suspend fun queryProductDetails(productIds: List<String>, productType: String) =
        QueryProductDetailsJob(productIds, productType).run()

    suspend fun launchPurchaseFlow() = LaunchPurchaseFlowJob().run()

    suspend fun deleteFailedPurchase(purchaseToken: String) = DeleteFailedPurchaseJob(purchaseToken).run()

    suspend fun processFailedPurchases(failedPurchases: List<FailedPurchase>?) =
        ProcessFailedPurchasesJob(failedPurchases).run()

    suspend fun clearFailedPurchase(purchaseToken: String) = failedPurchaseDao.deleteByPurchaseToken(purchaseToken)

    /** Sends a purchase to the app's server, which credits it; its answer says "result". */
    suspend fun notifyServer(originalJson: String): Result<JsonObject> = withContext(Dispatchers.IO) {
        runCatching {
            ApiClient.instance.create(ApiService::class.java)
                .postGoogleIapNotify(IapNotifyBody(JsonParser.parseString(originalJson).asJsonObject, purchaseRef))
                .blockingFirst()
        }
    }

    /**
     * A bought purchase goes to the server; once accepted it is consumed and reported as a
     * success, otherwise it is kept as a failed purchase to retry.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val token = purchase.purchaseToken
        if (!processingTokens.add(token)) return
        pendingTokens.add(token)
        eventFlow.emit(BillingState.PurchaseProcessing(token))
        val response = notifyServer(purchase.originalJson).getOrNull()
        if (response?.get("result")?.asString == "success") {
            pendingTokens.remove(token)
            processingTokens.remove(token)
            val consumed = ConsumeResultJob(ConsumeParams.newBuilder().setPurchaseToken(token).build()).run()
            if (consumed?.billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w("GooglePayManager", "consume failed for $token")
                eventFlow.emit(BillingState.ConsumeError(consumed?.billingResult?.debugMessage ?: "consume failed", token))
            }
            eventFlow.emit(BillingState.PurchaseSuccess)
        } else {
            SaveFailedPurchaseJob(token, purchase.originalJson, purchase.purchaseState,
                response?.get("msg")?.asString ?: "Server notify failed").run()
        }
    }
}
