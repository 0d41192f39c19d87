/*
 * Wraps click handling in two modes chosen by type, and the three data slots change meaning with
 * that mode. Type 0 checks an EditText: empty trimmed text shows a toast, and otherwise the
 * keyboard is hidden, the dialog dismissed and the confirm callback fired. Any other type
 * throttles a wrapped listener. It stores the last accepted click time as a tag on the owning
 * activity's DecorView, or on the view itself. Every slot is cast with as, so an argument of the
 * wrong type throws ClassCastException only when the click happens.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.evlarix.Interlocution.R
import app.text.TextConverter2

/**
 * 防重点击/安全交互的点击监听封装。
 *
 * 说明：
 * - type=0：为举报弹窗的发送按钮处理非空校验与关闭逻辑。
 * - 其他 type：防重复点击，间隔默认 1000ms；默认以所属 Activity 的 DecorView 记录上次点击时间。
 */
class GuardedClickListener(
    private val view: View?,
    private val data: Any?,
    private val data1: Any?,
    private val data2: Any?,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // In this mode view must be an EditText, data a Context, data1 a Dialog and data2
                // a SimpleCallback; a null or mismatched value throws at the cast.
                val editText = view as EditText
                val length = editText.text.toString().trim().length
                val ctx = data as Context
                if (length == 0) {
                    val msg = "举报理由不能为空"
                    val text = if (TextUtils.isEmpty(msg)) "" else {
                        val traditional = AppUtils.isTraditionalChinese()
                        try {
                            // TextConverter2 gets mode 0 when AppUtils reports traditional Chinese
                            // and mode 1 otherwise; a null result or any exception falls back to
                            // the original message.
                            if (traditional) TextConverter2.convert(0, msg) ?: msg else TextConverter2.convert(1, msg) ?: msg
                        } catch (e: Exception) { msg }
                    }
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
                } else {
                    AppUtils.hideKeyboardIfActive(ctx, editText)
                    val dialog = data1 as Dialog
                    // The dialog is dismissed before onConfirm runs, so the callback runs with the
                    // dialog already closed.
                    dialog.dismiss()
                    val cb = data2 as RechargeDialogHelper.SimpleCallback
                    cb.onConfirm()
                }
            }
            else -> {
                // A null data gives a 1000 ms interval, and a null data1 means the DecorView is
                // used.
                val interval = (data as Int?) ?: 1000
                val useDecorView = (data1 as Boolean?) ?: true
                val target = view!!
                val listener = data2 as View.OnClickListener
                // 记录点击时间的 View：优先使用所属 Activity 的 DecorView
                var tagHolder: View = target
                if (useDecorView) {
                    var context = target.context
                    var activity: Activity? = null
                    // Unwraps ContextWrapper layers until an Activity appears; if the chain ends
                    // without one, activity stays null and the clicked view keeps the tag.
                    while (context is ContextWrapper) {
                        if (context is Activity) {
                            activity = context
                            break
                        }
                        context = context.baseContext
                    }
                    val decorView = activity?.window?.decorView
                    if (decorView != null) {
                        tagHolder = decorView
                    }
                }
                // Because the DecorView is shared, all guarded views in one activity share one
                // timestamp. With interval 1000, an accepted click at uptime 5000 blocks a click
                // on another button at 5600, and a click at 6000 passes. A missing or non-Long tag
                // counts as 0.
                val lastClick = tagHolder.getTag(R.id.single_click_tag_last_single_click_millis) as? Long ?: 0L
                // uptimeMillis only moves forward and does not follow wall-clock changes.
                val now = SystemClock.uptimeMillis()
                if (now - lastClick >= interval) {
                    tagHolder.setTag(R.id.single_click_tag_last_single_click_millis, SystemClock.uptimeMillis())
                    listener.onClick(target)
                }
            }
        }
    }
}
