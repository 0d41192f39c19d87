/*
 * Runs one of three click behaviours chosen by mode, and casts owner, activityId and
 * activityEntity to the types that mode expects. A listener built with mismatched arguments fails
 * with a ClassCastException when clicked. Mode 0 flips a flag on the voice screen and restyles two
 * views. Mode 1 leaves a dialog for the live room. Any other mode handles the recharge click of
 * the newcomer benefits dialog: it logs analytics events, then picks a payment helper, a billing
 * purchase flow or the wallet screen from the entity's type, pay_type and product_id.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.dialog.NewcomerBenefitsDialog
import android.widget.Toast
import utils.PaymentHelper

/**
 * 多用途点击监听器，行为由 [mode] 区分：
 * - 0：[VoiceActivity] 中切换选中状态并更新按钮样式
 * - 1：收起键盘，调用 [LiveRoomActivity] 并关闭弹窗
 * - 其他：新人福利弹窗的充值按钮，记录埋点后发起支付或跳转钱包页
 */
class ActivityClickListener2(
    private val owner: Any,                     // mode 0: VoiceActivity, mode 1: Activity, 其他: NewcomerBenefitsDialog
    private val mode: Int,                      // 模式标识
    private val activityId: Any,                // mode 0: ImageView, mode 1: EditText, 其他: ActivityResp.ActivityEntity
    private val activityEntity: Any?            // mode 0: Button, mode 1: Dialog, 其他: Context
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val voiceActivity = owner as VoiceActivity
                // The flag is flipped before it is read, so the styling below shows the new state.
                // A false flag becomes true and gives the filled circle with a fully opaque
                // button; the next click gives the dot with the button at 0.4 alpha.
                voiceActivity.isPremiumUser = !voiceActivity.isPremiumUser
                val selected = voiceActivity.isPremiumUser
                val image = activityId as ImageView
                val button = activityEntity as Button
                if (selected) {
                    image.background = androidx.core.content.ContextCompat.getDrawable(voiceActivity, R.drawable.circle_blue_3cacdf)
                    button.alpha = 1.0f
                } else {
                    image.background = androidx.core.content.ContextCompat.getDrawable(voiceActivity, R.drawable.circle_blue_dot)
                    button.alpha = 0.4f
                }
            }
            1 -> {
                val text = activityId as EditText
                val activity = owner as Activity
                // The keyboard is hidden before the live room starts, and the dialog is dismissed
                // only after the launch call returns.
                AppUtils.hideKeyboardIfActive(activity, text)
                LiveRoomActivity.launch(activity, com.evlarix.Interlocution.utils.AppPrefs.getLiveEntity())
                (activityEntity as Dialog).dismiss()
            }
            else -> {
                val dialog = owner as NewcomerBenefitsDialog
                val fa = dialog.activity
                if (fa != null) {
                    // Each analytics call is skipped once the dialog is no longer attached to an
                    // activity; the two source checks below add at most one extra event, since
                    // source holds a single value.
                    FirebaseAnalytics.getInstance(fa).logEvent("recharge_clicked", null)
                }
                if (dialog.source == "mainfirst") {
                    val fa_m = dialog.activity
                    if (fa_m != null) {
                        FirebaseAnalytics.getInstance(fa_m).logEvent("main_first_recharge", null)
                    }
                }
                if (dialog.source == "quzifirst") {
                    val fa_q = dialog.activity
                    if (fa_q != null) {
                        FirebaseAnalytics.getInstance(fa_q).logEvent("quiz_first_recharge", null)
                    }
                }
                AppsFlyerLib.getInstance().logEvent(dialog.activity, "af_add_to_cart", null)
                val fa_atc = dialog.activity
                if (fa_atc != null) {
                    FirebaseAnalytics.getInstance(fa_atc).logEvent("add_to_cart", null)
                }
                val entity = activityId as ActivityResp.ActivityEntity
                // Type 2 pays from inside the dialog; any other type opens the wallet screen
                // instead.
                if (entity.type == 2) {
                    val payType = entity.pay_type
                    // Only a non-null pay_type other than 40 reaches the payment helper: a null
                    // pay_type enters this branch, but the second null check below stops it, so
                    // nothing happens.
                    if (payType == null || 40 != payType.toInt()) {
                        val num = entity.num
                        if (num != null) {
                            val diamondNum = num.toInt()
                            val payType_p = entity.pay_type
                            if (payType_p != null) {
                                val productType = payType_p.toInt()
                                val fa_pay = dialog.activity
                                if (fa_pay != null) {
                                    // The diamond count is passed as a string, the first callback
                                    // does nothing, success forwards the order to
                                    // notifyPaySuccess, and the failure message is shown as a
                                    // toast using the fourth constructor argument as its context.
                                    PaymentHelper.instance.pay(
                                        fa_pay, diamondNum.toString(), productType,
                                        dialog.source,
                                        {},
                                        { order -> PaymentHelper.instance.notifyPaySuccess(order) },
                                        { msg -> Toast.makeText(activityEntity as Context?, msg, Toast.LENGTH_SHORT).show() }
                                    )
                                }
                            }
                        }
                    } else {
                        val productId = entity.product_id
                        // A pay_type of 40 goes through the billing view model, which needs
                        // product details already loaded into the dialog's map under this
                        // product_id; an empty map or a missing entry ends the click silently.
                        if (productId != null && !dialog.productDetailsMap.isEmpty()) {
                            val details = dialog.productDetailsMap[productId]
                            if (details != null) {
                                dialog.billingViewModel
                                    .launchPurchaseFlow(dialog.source, dialog.requireActivity(), details)
                            }
                        }
                    }
                } else {
                    val fa_wallet = dialog.activity
                    if (fa_wallet != null) {
                        val intent = Intent(fa_wallet, WalletActivity::class.java)
                        // The dialog source goes to the wallet screen as the "r" extra.
                        intent.putExtra("r", dialog.source)
                        fa_wallet.startActivity(intent)
                    }
                }
            }
        }
    }
}
