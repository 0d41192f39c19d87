package com.evlarix.Interlocution.utils.googlepay

import com.android.billingclient.api.ProductDetails

/**
 * 谷歌支付状态（连接、商品查询、购买、服务端通知、失败订单处理）
 */
sealed class BillingState {
    /** 初始化/待机状态 */
    data object Idle : BillingState()

    /** 正在连接谷歌服务 */
    data object Connecting : BillingState()

    /** 谷歌支付服务连接成功，初始化完成 */
    data object Connected : BillingState()

    /** 谷歌服务连接失败 */
    data class ConnectionError(val message: String) : BillingState()

    /** 谷歌商品查询成功，返回商品详情映射表 */
    data class ProductDetailsQuerySuccess(val productDetailsMap: Map<String, ProductDetails>) : BillingState()

    /** 谷歌商品查询异常（失败原因） */
    data class ProductDetailsQueryError(val errorMessage: String) : BillingState()

    /** 购买成功 */
    data object PurchaseSuccess : BillingState()

    /** 购买失败 */
    data class PurchaseFailed(val errorMessage: String, val purchaseToken: String?) : BillingState()

    /** 正在查询订单 */
    data object QueryingPurchases : BillingState()

    /** 订单处理中 */
    data class PurchaseProcessing(val purchaseToken: String) : BillingState()

    /** 服务端通知成功 */
    data class ServerNotifySuccess(val purchaseToken: String) : BillingState()

    /** 服务端通知失败 */
    data class ServerNotifyFailed(val errorMessage: String, val purchaseToken: String) : BillingState()

    /** 消费失败 */
    data class ConsumeError(val errorMessage: String, val purchaseToken: String) : BillingState()

    /** 正在处理失败订单 */
    data object ProcessingFailedPurchases : BillingState()
    /** 删除失败订单成功 */
    data object DeleteFailedPurchaseSuccess : BillingState()
    /** 成功处理完某个失败订单 */
    data class FailedPurchaseProcessed(val purchaseToken: String) : BillingState()
    /** 正在通知服务端（失败订单列表显示加载中） */
    data object QueryProduceNotifyLoading : BillingState()
    /** 需要更新 Play 商店 */
    data object UpdatePlayStoreRequired : BillingState()
    /** 通用错误 */
    data class Error(val errorMessage: String) : BillingState()
}
