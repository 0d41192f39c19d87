/*
 * Declares the Room database that stores failed purchases at schema version 2, together with the
 * migration that rebuilds the failed_purchases table from version 1. INSTANCE is a shared volatile
 * holder for a single database object; nothing here creates or assigns it.
 */
package com.evlarix.Interlocution.utils.googlepay

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [FailedPurchase::class], version = 2,
    exportSchema = true)
abstract class AppDatabase : RoomDatabase() {
    abstract fun purchaseDao(): FailedPurchaseDao

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: AppDatabase? = null

        @JvmField
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // The table is rebuilt rather than altered, and isConsumable becomes purchaseState. A
            // row with isConsumable 1 gets purchaseState 1, while 0 or NULL falls to ELSE and gets
            // 0. The timestamp default is the clock reading at the moment the migration runs,
            // fixed into the table definition.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 1. 创建新表
                db.execSQL(
                    """
            CREATE TABLE failed_purchases_new (
                purchaseToken TEXT NOT NULL PRIMARY KEY,
                originalJson TEXT NOT NULL,
                purchaseState INTEGER NOT NULL,  -- 新字段，注意类型为 INTEGER
                failDetail TEXT,
                timestamp INTEGER NOT NULL DEFAULT ${System.currentTimeMillis()} 
            )
        """.trimIndent()
                )

                // 2. 迁移数据
                db.execSQL("""
        INSERT INTO failed_purchases_new (purchaseToken, originalJson, purchaseState, failDetail, timestamp)
        SELECT
            purchaseToken,
            originalJson,
            CASE
                WHEN isConsumable = 1 THEN 1  -- 假设 1 代表某种状态 (例如，"CONSUMABLE_PURCHASED_BUT_FAILED_CONSUMPTION")
                ELSE 0                      -- 假设 0 代表另一种状态 (例如，"NON_CONSUMABLE_FAILED_ACKNOWLEDGEMENT")
            END AS purchaseState,            -- 你需要根据你的逻辑调整这个 CASE WHEN
            failDetail,
            timestamp
        FROM failed_purchases
    """.trimIndent())

                // 3. 删除旧表并重命名新表
                db.execSQL("DROP TABLE failed_purchases") // 这行不能省略
                // The rename can only succeed after the drop has freed the name failed_purchases.
                db.execSQL("ALTER TABLE failed_purchases_new RENAME TO failed_purchases")
            }
        }
    }
}
