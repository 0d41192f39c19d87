/*
 * Builds and shows two dialogs from an Activity: a recharge prompt whose text depends on a price
 * flag, and a report form. The recharge prompt uses the mutable pendingMessage field as a
 * one-at-a-time guard. show sets the field before building the dialog, and both of its buttons
 * clear it, so a second call while a prompt is open returns without showing anything. Callers
 * implement the nested interfaces: the recharge path uses RechargeListener and the report path
 * uses SimpleCallback.
 */
package com.evlarix.Interlocution.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.R

object RechargeDialogHelper {
    // 用于记录当前显示的提示内容，可用来防止重复弹出
    @JvmField
    var pendingMessage: String = ""

    interface StringDialogCallback {
        fun onStringConfirm(value: String, dialog: Dialog)
    }

    interface IndexedDialogCallback {
        fun onIndexedConfirm(index: Int, value: String, dialog: Dialog)
    }

    interface MessageCallback {
        fun onMessage(message: String)
        fun close()
    }

    interface ActionCallback {
        fun onAction()
    }

    interface SimpleCallback {
        fun onConfirm()
    }

    interface RechargeListener {
        fun onConfirm()
        fun cancel()
    }

    object RechargeDialog {

        @SuppressLint("StringFormatMatches")
        @JvmStatic
        fun show(context: Activity, price: String, msg: String,listener: RechargeListener) {
            // Returns before touching the guard, so a finishing Activity leaves pendingMessage as
            // it was.
            if (context.isFinishing) return

            if (pendingMessage.isNotEmpty()) {
                return
            }

            // The guard holds msg itself, so it blocks later calls only when msg is non-empty.
            pendingMessage = msg


            val dialog = Dialog(context, R.style.dialog)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_live_chat_recahrge, null)
            dialog.setContentView(view)
            dialog.getWindow()?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The window starts non-focusable; both click handlers clear this flag before
            // dismissing.
            dialog.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // Back presses and outside taps do not close the dialog, so only the close and charge
            // views end it, and both also reset the guard.
            dialog.setCancelable(false)

            val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
            val charge =view.findViewById<TextView>(R.id.tvCharge)

            view.findViewById<ImageView>(R.id.ivChargeLogo).setImageResource(
                R.drawable.icon_recharge_diamond
            )

            // The string "-1" selects the custom-message branch, which falls back to the default
            // recharge tip when msg is empty. Any other price, for example "100", shows the
            // insufficient-balance text and ignores msg; the price itself is only compared, never
            // displayed.
            if ("-1" == price) {
                if(TextUtils.isEmpty(msg)){
                    tvDesc.text = context.resources.getString(R.string.live_chat_recharge_tip)
                }else{
                    tvDesc.text = msg
                }
            }else{
                tvDesc.text = context.getString(R.string.the_balance_is_insufficient)
            }
            // Close cancels and charge confirms; either way the dialog closes and the guard is
            // cleared after the listener has run.
            view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                dialog.dismiss()
                listener.cancel()
                pendingMessage = ""
            }
            charge.setOnClickListener {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                dialog.dismiss()
                listener.onConfirm()
                pendingMessage = ""
            }
            if (!dialog.isShowing) {
                dialog.show()
            }

        }

    }





    /** The report dialog of a forum question (layout dialog_report): a reason is required, then [callback] confirms. */
    @JvmStatic
    fun showReportContentDialog(activity: Activity, callback: SimpleCallback) {
        // Unlike the recharge dialog, this one has no guard and keeps the default cancelable
        // setting, so each call creates and shows a new dialog.
        val reportDialog = Dialog(activity, R.style.dialog)
        val root = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null)
        reportDialog.setContentView(root)
        reportDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        reportDialog.show()
        root.findViewById<android.view.View>(R.id.iv_close).setOnClickListener(com.evlarix.Interlocution.activity.DialogDismissClickListener(reportDialog, 0))
        val content = root.findViewById<android.widget.EditText>(R.id.et_content)
        // Whatever check runs before confirming happens inside GuardedClickListener, which
        // receives the EditText, the activity, the dialog and the callback.
        root.findViewById<TextView>(R.id.tv_submit).setOnClickListener(GuardedClickListener(content, activity, reportDialog, callback, 0))
    }
}
