package com.evlarix.Interlocution.utils.googlepay

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 失败订单 DAO
 */
@Dao
interface FailedPurchaseDao {
    /**
     * 插入失败订单，已存在则替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(failedPurchase: FailedPurchase)

    /**
     * 获取所有失败订单
     */
    @Query("SELECT * FROM failed_purchases ORDER BY timestamp DESC")
    suspend fun getAll(): List<FailedPurchase>

    /**
     * 按 purchaseToken 删除订单
     */
    @Query("DELETE FROM failed_purchases WHERE purchaseToken = :purchaseToken")
    suspend fun deleteByPurchaseToken(purchaseToken: String)
}
