/*
 * Logs whether a LitePal asynchronous saveOrUpdate of a failure record succeeded, under the shared
 * tag.
 */
package com.evlarix.Interlocution.utils.GooglePay

import android.util.Log
import org.litepal.crud.callback.SaveCallback

private const val TAG = "BillingRepository"

/**
 * 记录保存结果
 *
 */
internal object SaveResultLogger : SaveCallback {
    override fun onFinish(success: Boolean) {
        Log.d(TAG, "存储：$success")
    }
}
