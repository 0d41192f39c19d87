/*
 * Wraps one Play Billing client for in-app products: it connects, looks up one product's details,
 * launches the purchase flow, and turns each purchased order with a valid signature into a consume
 * call followed by a server confirmation. Control runs from onBillingSetupFinished or
 * onPurchasesUpdated into processPurchases, then into handleConsumablePurchasesAsync, whose
 * ConsumeListener calls back into disburseConsumableEntitlements and submitPurchaseToServer. The
 * server's reply either deletes the local record for the token and calls onConsumed, or saves a
 * LocalJsonBean failure row and calls onFailed. The retry counters, productIds, payload, activity
 * and listener are mutable state shared by the single instance. productIds must be set before the
 * connection completes, or the detail query asks for the wrong id.
 */
package com.evlarix.Interlocution.utils.GooglePay

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.evlarix.Interlocution.activity.BasePayActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.utils.EventBus
import org.json.JSONObject
import org.litepal.LitePal

/**
 * Each file in this package logs under this same tag string, so the whole payment flow can be
 * filtered together.
 */
private const val TAG = "BillingRepository"

/**
 * IAP支付
 * 利用google支付,查询商品、支付、确认消化、空投商品给用户其结果
 *
 */

class BillingRepository private constructor(private val application: Application) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * A new client is built on each startDataSourceConnections call; any member that touches it
     * earlier throws UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Holds the first product returned by the last successful detail query;
     * endDataSourceConnections clears it.
     */
    var skuDetails: SkuDetails? = null
    /**
     * Used only for the loading indicator and toasts; every use is a null-safe call, so a null
     * activity just skips the UI.
     */
    var activity: BasePayActivity? = null
    /**
     * ConsumeListener increments this on each failed consume and resets it to 0 at 2, so a single
     * purchase gets at most three consume attempts before it is saved as failed.
     */
    var consumeRetries = 0//消耗商品失败时的重试次数
    var payResultListener: PayResultListener? = null
    /**
     * One counter for all submissions: the first failure sets it to 1 and resubmits, and the
     * second resets it to 0 and records the failure.
     */
    private var retryCount = 0//向后台确认失败时的重试次数
    /**
     * Sent as a one-element list to the detail query once setup succeeds.
     */
    var productIds = ""//商品id
    var processing = false
    /**
     * Sent with every verification request, together with the purchase JSON.
     */
    var payload = ""

    /**
     * Raised after the server has answered; both callbacks receive the purchase's original JSON.
     */
    interface PayResultListener {
        //消耗商品回调
        fun onConsumed(json: String)

        //支付失败回调
        fun onFailed(json: String, token: String)
    }

    /**
     * getInstance
     *
     * @param application application
     * @return BillingRepository
     */
    companion object {
        @Volatile
        private var INSTANCE: BillingRepository? = null
        /**
         * The application argument is used only for the first creation; later calls return the
         * existing instance.
         */
        fun getInstance(application: Application): BillingRepository =
                INSTANCE ?: synchronized(this) { INSTANCE ?: BillingRepository(application).also { INSTANCE = it } }
    }

    /**
     * Start connection and update local data sources.
     */
    fun startDataSourceConnections() {
        Log.d(TAG, "startDataSourceConnections")
        // Connecting is asynchronous; the result arrives later in onBillingSetupFinished.
        initBillingClient()
    }

    fun endDataSourceConnections() {
        // Once productIds is cleared, a later setup queries an empty id unless the caller sets it
        // again first.
        productIds = ""
        skuDetails = null
        //取消连接
        playStoreBillingClient.endConnection()
        Log.d(TAG, "endDataSourceConnections")
    }

    /**
     * Creates a billing client reference and connects to the Play billing service.
     */
    private fun initBillingClient() {
        //初始化 billingClient
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        connectToPlayBillingService()
    }

    //尝试连接Play，如果连接成功，则返回true。如果没有尝试连接，则返回false。
    private fun connectToPlayBillingService(): Boolean {
        // Returns true only when it started a connection attempt; a client that is already ready
        // is left alone.
        Log.d(TAG, "connectToPlayBillingService")
        //若bc的连接状态不是已连接，则连接服务
        if (!playStoreBillingClient.isReady) {
            //调用连接服务，并实现回调库
            playStoreBillingClient.startConnection(this)
            // Logged right after startConnection, before the asynchronous setup reports back, so
            // this usually shows the state before connecting.
            Log.d(TAG, "isready3${playStoreBillingClient.isReady}")
            return true
        }
        Log.d(TAG, "isready2${playStoreBillingClient.isReady}")
        return false
    }

    /*
    |--------------------------------------------------------------------------
    | BillingClientStateListener
    |--------------------------------------------------------------------------
    |
    | Callbacks for billing client lifecycle.
    |
     */

    /**
     * 当BillingClient.startConnection对Play Store的请求完成时调用
     *
     * @param billingResult billingResult
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // On OK, the product query and the owned-purchases query both run, so orders left
        // unconsumed from an earlier session are processed on each successful connect.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "onBillingSetupFinished successfully")
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, listOf(productIds))
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, "onBillingSetupFinished:" + billingResult.debugMessage)
                EventBus.report("google_pay", "BILLING_UNAVAILABLE")
            }
            else -> {
                // Other setup failures are only logged; nothing here retries them.
                Log.d(TAG, "onBillingSetupFinished:" + billingResult.debugMessage)
            }
        }
    }

    /**
     * 与Play服务断开连接时调用，尝试重新连接
     *
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
        Log.d(TAG, "isready:${playStoreBillingClient.isReady}")
        // Reconnects through the same client; connectToPlayBillingService does nothing if the
        // client reports ready.
        connectToPlayBillingService()
    }

    /*
    |--------------------------------------------------------------------------
    | Queries
    |--------------------------------------------------------------------------
     */

    //合并查询购买结果
    fun queryPurchasesAsync() {
        Log.d(TAG, "queryPurchasesAsync called")
        // 查询所有INAPP过的订单
        playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesResult: MutableList<Purchase>) {
                // Non-OK results are dropped; OK results go through the same processPurchases path
                // as fresh purchases.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    processPurchases(purchasesResult)
                }
            }
        })
    }

    /**
     * processPurchases
     *
     * @param purchases purchases
     */
    private fun processPurchases(purchases: List<Purchase>) {
        // Keeps PURCHASED orders whose signature checks out and hands them all to consumption;
        // PENDING orders are only logged, and any other state is ignored.
        Log.d(TAG, "processPurchases called")
        //新购买订单批次
        val newBatch = HashSet<Purchase>(purchases.size)
        Log.d(TAG, "processPurchases newBatch content $purchases")
        purchases.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    //验证订单
                    val signatureValid = verifySignature(purchase)
                    Log.d(TAG, "isSignatureValid(purchase):$signatureValid")
                    if (signatureValid) {
                        //加到新批次中
                        newBatch.add(purchase)
                    } else {
                        // An order with an invalid signature is reported and left unconsumed.
                        EventBus.report("google_pay", "signature_invalid")
                    }
                }
                Purchase.PurchaseState.PENDING -> {
                    Log.d(TAG, "Received a pending purchase of SKU: ${purchase.skus}")
                }
            }
        }
        //按是否为消耗品或非消耗品分组，此处全部视为消耗品
        val (consumables, nonConsumables) = newBatch.partition { true }
        // partition { true } puts every purchase in the first list, so nonConsumables is always
        // empty here.
        Log.d(TAG, "processPurchases consumables content $consumables")
        Log.d(TAG, "processPurchases non-consumables content $nonConsumables")
        //处理消耗品，授予奖励
        handleConsumablePurchasesAsync(consumables)
    }

    /**
     * 处理消耗品的逻辑
     *
     * @param consumables consumable 消耗品
     */
    internal fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        Log.d(TAG, "handleConsumablePurchasesAsync called")
        // An empty list only triggers an event report; the loop below then does nothing.
        if (consumables.isEmpty()) {
            EventBus.report("billing_query_size_empty", "billing_query_size_empty")
        }
        //针对每个已被清空的消费品进行迭代，为用户提供奖励
        for (purchase in consumables) {
            // Each purchase gets its own ConsumeListener that also holds the whole list, so a
            // failed consume can retry the batch.
            Log.d(TAG, "token:${purchase.purchaseToken}")
            Log.d(TAG, "json:${purchase.originalJson}")
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            //确认购买服务器已确认购买
            playStoreBillingClient.consumeAsync(consumeParams, ConsumeListener(purchase, this, consumables))
        }
    }

    /**
     * Sends the purchase JSON and the current payload to the server. An exception or a null reply
     * goes to handleConsumeFailure, which allows one resubmission before the failure is saved.
     */
    fun submitPurchaseToServer(originalJson: String, token: String) {
        ApiClient.verifyPurchase(originalJson, payload, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                // The loading UI is skipped once the activity is finishing.
                if (activity?.isFinishing == true) return
                activity?.runOnUiThread { activity?.showLoading() }
            }

            override fun onException(exception: ApiException) {
                if (activity?.isFinishing == true) return
                activity?.runOnUiThread {
                    // Errors thrown while hiding the loader or showing the toast are caught and
                    // dropped inside the posted block.
                    try {
                        activity?.hideLoading()
                        activity?.showToast(exception.message)
                    } catch (e: Exception) {
                    }
                }
                // Runs right after posting the UI work, without waiting for it, because
                // runOnUiThread may queue the block.
                handleConsumeFailure(originalJson, token, exception.message ?: "exception is null")
            }

            override fun onComplete(code: Int, result: Any?) {
                // Expects the result to be an ApiResponse or null; any other type makes this cast
                // throw.
                handleResponse(code, result as ApiResponse?)
            }

            fun handleResponse(code: Int, e: ApiResponse?) {
                // If the activity is finishing, the whole reply is ignored: nothing is deleted or
                // saved and no listener is called.
                if (activity?.isFinishing == true) return
                activity?.runOnUiThread { activity?.hideLoading() }

                if (e == null) {
                    // 向后台确认失败，重试或记录失败原因
                    handleConsumeFailure(originalJson, token, "value == null")
                    return
                }

                Log.d(TAG, "content:${e.value}")
                // Both "recharged" and "success" count as credited; any other value, including a
                // missing result, saves a failure row keyed by the token.
                if ("recharged" == e.get("result") || "success" == e.get("result")) {
                    //充值成功
                    deleteSuccessRecord(originalJson, token)
                    payResultListener?.onConsumed(originalJson)
                } else {
                    // 充值失败，记录本地回调记录，记录失败原因
                    saveFailRecord(originalJson, token, e.value)

                    val msg = JSONObject()
                    msg.put("responseCode", "2")
                    msg.put("debugMsg", "msg:" + e.value)
                    payResultListener?.onFailed(originalJson, token)
                }
                // A non-empty msg is shown as a toast on both the success and the failure branch.
                if (!TextUtils.isEmpty(e.getString("msg"))) {
                    activity?.runOnUiThread {
                        Log.d(TAG, "tips:" + e.get("msg"))
                        activity?.showToast(e.getString("msg"))
                    }
                }
            }
        })
    }

    //支付后，向后台确认信息失败。
    private fun handleConsumeFailure(json: String, token: String, detail: String) {
        // Trace: with retryCount 0 it becomes 1 and resubmits; with 1 it resets to 0, saves the
        // failure and calls onFailed, so a purchase gets two server attempts while nothing else is
        // submitting.
        if (retryCount >= 1) {   //允许重试1次
            retryCount = 0
            saveFailRecord(json, token, detail)

            val msg = JSONObject()
            msg.put("responseCode", "1")
            msg.put("debugMsg", "msg:$detail")
            payResultListener?.onFailed(json, token)
        } else {
            retryCount++
            submitPurchaseToServer(json, token)
        }
    }

    /**
     * 保存失败记录
     *
     * @param json   json
     * @param token  token
     * @param failDetail 失败原因
     */
    internal fun saveFailRecord(json: String, token: String, failDetail: String) {
        // saveOrUpdateAsync with "token = ?" updates the row for this token if one exists and
        // inserts one otherwise, so repeated failures of one purchase keep a single row.
        Log.d(TAG, "saveFail called $failDetail")
        LocalJsonBean().apply {
            this.json = json
            this.token = token
            this.failDetail = failDetail
            this.uid = (MyApplication.getInstance().accountInfo).uid.toString()
        }.saveOrUpdateAsync("token = ?", token).listen(SaveResultLogger)
    }

    /**
     * 删除成功记录
     *
     * @param json json
     * @param token token
     */
    private fun deleteSuccessRecord(json: String, token: String) {
        // Only the token matters here: every row with that token is deleted, and the json and uid
        // set on the bean are not used by the delete.
        Log.d(TAG, "deleteSuccess called")
        LocalJsonBean().apply {
            this.json = json
            this.token = token
            this.uid = (MyApplication.getInstance().accountInfo).uid.toString()
        }.let {
            LitePal.deleteAllAsync(LocalJsonBean::class.java, "token = ?", it.token).listen(DeleteResultLogger)
        }

    }

    fun verifySignature(purchase: Purchase): Boolean {
        // Checks the purchase's original JSON against its signature through SignatureVerifier.
        return SignatureVerifier.verify(purchase.originalJson, purchase.signature)
    }

    /**
     * 查询商品信息
     *
     * @param skuType SkuType.INAPP or SkuType.SUBS
     * @param skuList skuList
     */
    private fun querySkuDetailsAsync(skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        Log.d(TAG, "querySkuDetailsAsync for $skuType")
        playStoreBillingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        //如果订单没有任何问题, 则填写商品详情
                        val skuDetailsList = skuDetailsList ?: emptyList()
                        // Only the first entry of a non-empty list is kept; an OK reply with a
                        // null or empty list leaves skuDetails unchanged.
                        if (skuDetailsList.isNotEmpty()) {
                            skuDetails = skuDetailsList[0]
                            Log.e(TAG, "querySkuDetailsAsync::originalJson:${skuDetails?.originalJson}")
                            EventBus.report("google_pay", "google_query_success")
                        }
                    }
                    else -> {
                        EventBus.report("google_pay", "google_query_fail")
                        Log.e(TAG, "查询商品失败：${billingResult.debugMessage}")
                    }
                }

            }
        })
    }

    /**
     * 购买结果更新回调
     *
     * @param billingResult billingResult
     * @param purchases     purchases
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.i(TAG, "onPurchasesUpdated:" + billingResult.debugMessage)
        when (billingResult.responseCode) {
            // Loading is shown before processing; it is hidden later in the server reply handler.
            BillingClient.BillingResponseCode.OK -> {
                activity?.showLoading()
                if (purchases != null) {
                    processPurchases(purchases)
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(TAG, "ITEM_ALREADY_OWNED:" + billingResult.debugMessage)
                // Re-queries owned purchases so an earlier order that was never consumed gets
                // consumed and submitted.
                queryPurchasesAsync()
            }
            else -> {
                val msg = JSONObject()
                msg.put("responseCode", billingResult.responseCode.toString())
                msg.put("debugMsg", "msg:" + billingResult.debugMessage)
                // Every other code, including a user cancellation, is only reported and logged.
                EventBus.report("google_flow_fail", billingResult.debugMessage)
                Log.i(TAG, "onPurchasesUpdated err:" + billingResult.debugMessage)
            }
        }
    }

    /**
     * 将购买结果提交给后台，发放商品
     *
     * @param purchase purchase 购买
     */
    internal fun disburseConsumableEntitlements(purchase: Purchase) {
        // ConsumeListener calls this only after Play confirms the consume, so the server always
        // receives purchases that are already consumed.
        Log.d(TAG, "disburseConsumableEntitlements::sku:${purchase.skus},orderId:${purchase.orderId},json:${purchase.originalJson}")
        val json = purchase.originalJson
        val token = purchase.purchaseToken
        submitPurchaseToServer(json, token)
    }

    /**
     * 启动购买流程
     *
     * @param activity activity
     * @param skuDetails
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The result comes back through onPurchasesUpdated on this instance, because
        // initBillingClient registered it as the listener.
        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }
}
