/*
 * Logs how many rows a LitePal asynchronous delete removed, under the shared billing tag.
 */
package com.evlarix.Interlocution.utils.GooglePay

import android.util.Log
import org.litepal.crud.callback.UpdateOrDeleteCallback

private const val TAG = "BillingRepository"

/**
 * 记录删除结果
 *
 */
internal object DeleteResultLogger : UpdateOrDeleteCallback {
    override fun onFinish(rowsAffected: Int) {
        Log.d(TAG, "delete:$rowsAffected")
    }
}
