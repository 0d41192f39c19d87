/*
 * Runs one of several unrelated actions, chosen by the kind code, behind a single Function1 so it
 * can be passed wherever a one-argument callback is expected. The target and extra values are cast
 * differently in each branch, so they must match the kind they were created with, or invoke throws
 * ClassCastException. Kind 0 writes a FailedPurchase row, kinds 1 and 2 update dialog views, and
 * any other kind forwards a JavaScript prompt result.
 */
package com.evlarix.Interlocution.utils.googlepay

import android.view.View
import android.webkit.JsPromptResult
import androidx.sqlite.db.SupportSQLiteDatabase
import app.binding.DialogNewcomerBenefitsBinding
import com.evlarix.Interlocution.databinding.DialogInviteBinding
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.dialog.LiveInviteDialog
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsDialog
import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi

class ActionFunction(
        /** 分发编码，决定 invoke 执行哪段逻辑 */
        private val kind: Int,
        // invoke 所用的上下文对象
        private val target: Any?,
        private val extra: Any?
): Function1<Any?, Any?> {

    /**
     * Kinds 0 to 2 return Unit; every other kind returns whatever onJsPromptResult returns.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                // 插入或替换失败订单
                // 确保插入适配器已初始化
                (target as FailedPurchaseDao_Impl).__failedPurchaseProtoBuffer.javaClass
                val it = input as SupportSQLiteDatabase
                // When extra is null, no statement is compiled and nothing is written.
                val _tmpValue = extra as FailedPurchase?
                if (_tmpValue != null) {
                    // use closes the statement even if a bind or executeInsert throws. OR REPLACE
                    // means a row with the same purchaseToken, the entity's primary key, is
                    // replaced instead of failing.
                    it.compileStatement(/* sql = */ "INSERT OR REPLACE INTO `failed_purchases` (`purchaseToken`,`originalJson`,`purchaseState`,`failDetail`,`timestamp`) VALUES (?,?,?,?,?)").use { _stmt ->
                        run {
                            val _tmpPurchaseToken: String? = _tmpValue.purchaseToken
                            if (_tmpPurchaseToken == null) {
                                // Bind indexes are 1-based and follow the column order in the SQL
                                // above.
                                _stmt.bindNull(1)
                            } else {
                                _stmt.bindString(1, _tmpPurchaseToken)
                            }
                        }
                        run {
                            val _tmpOriginalJson: String? = _tmpValue.originalJson
                            if (_tmpOriginalJson == null) {
                                _stmt.bindNull(2)
                            } else {
                                _stmt.bindString(2, _tmpOriginalJson)
                            }
                        }
                        // bindLong is used for integer values, so the Int state is widened to
                        // Long.
                        _stmt.bindLong(3, _tmpValue.purchaseState.toLong())
                        run {
                            val _tmpFailDetail: String? = _tmpValue.failDetail
                            if (_tmpFailDetail == null) {
                                _stmt.bindNull(4)
                            } else {
                                _stmt.bindString(4, _tmpFailDetail)
                            }
                        }
                        _stmt.bindLong(5, _tmpValue.timestamp)
                        // The row id returned by executeInsert is discarded.
                        _stmt.executeInsert()
                    }
                }
                Unit
            }
            1 -> {
                val architecture = input as Int

                // Zero or a negative count leaves tvFree as it was.
                if (architecture > 0) {
                    val binding = (target as DialogInviteBinding)
                    binding.tvFree.visibility = View.VISIBLE
                    val dialog = (extra as LiveInviteDialog)
                    // The count fills the placeholder in free_link; for example, 3 is formatted
                    // into that string.
                    binding.tvFree.text = dialog.getString(R.string.free_link, architecture)
                }
                Unit
            }
            2 -> {
                val last = input as Int

                target as NewcomerBenefitsDialog
                val bind2 = extra as DialogNewcomerBenefitsBinding
                // INVISIBLE keeps the layout's space. Any nonzero value, negative included, goes
                // to formatDuration.
                if(last == 0){
                    bind2.timeLayout.visibility = View.INVISIBLE
                } else{
                    bind2.tvTime.text = AppUtils.formatDuration(last)
                }
                Unit
            }
            else -> {
                val callback = extra as JsPromptResult
                val t = input as ResultCompat<String>
                // Reached for any kind other than 0, 1 or 2, such as 3 or -1.
                WebChromeClientProxyApi.WebChromeClientImpl.onJsPromptResult(target as WebChromeClientProxyApi.WebChromeClientImpl, callback, t)
            }
        }
    }
}
