package com.evlarix.Interlocution.utils.googlepay

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 失败订单实体（对应数据库表）
 */
@Entity(tableName = "failed_purchases")
data class FailedPurchase(
    @PrimaryKey val purchaseToken: String,   // 订单唯一标识
    val originalJson: String,                // 谷歌原始订单JSON
    val purchaseState: Int,                  // 订单状态
    val failDetail: String? = null,          // 失败原因
    val timestamp: Long = System.currentTimeMillis() // 失败时间
)
