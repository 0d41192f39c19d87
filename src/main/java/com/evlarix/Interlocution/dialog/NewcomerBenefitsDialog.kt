/*
 * Non-cancelable bottom dialog that offers a paid package from an ActivityResp.ActivityEntity,
 * showing its image, a buy button labelled with the price and either a first-charge or a
 * time-limited label. Tapping buy starts a payment through PaymentHelper with the entity's price
 * and pay_type, keeping the base class's loading dialog up until success or error. Queue
 * subscriptions made in initView refresh the label on updateTime and dismiss the dialog on
 * updateWalletLayout.
 */
package com.evlarix.Interlocution.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import cody.bus.e_2
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ActivityResp
import ext.singleClick
import com.evlarix.Interlocution.utils.imageselect.ImageLoader
import util.AppUtils
import util.ChatActions
import utils.PaymentHelper

class NewcomerBenefitsDialog : NewBaseBottomFragmentDialog {
    private var activityEntity: ActivityResp.ActivityEntity? = null

    private var timeText: TextView? = null
    private var buyText: TextView? = null

    constructor() {

    }

    constructor(activityEntity: ActivityResp.ActivityEntity) {
        this.activityEntity = activityEntity
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_newcomer_benefits
    }

    override fun initView(view: View) {
        AppUtils.trackEvent(context, "home_gift");
        // Back presses and taps outside do not dismiss it; the close icon, the updateWalletLayout
        // handler and the dialog's own calls to dismiss close it.
        isCancelable = false
        buyText = view.findViewById<TextView>(R.id.tv_buy)
        timeText = view.findViewById<TextView>(R.id.tv_time)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val benefitsView = view.findViewById<ImageView>(R.id.iv_benefits)
        val layoutView = view.findViewById<ConstraintLayout>(R.id.benefits_layout)
        // Keeps a 335 by 269 width-to-height ratio across the screen width minus 40dp; with
        // integer math, a 1080 px screen where 40dp is 120 px gives (960 × 269) / 335 = 770 px.
        val height =
            ((AppUtils.screenWidth(context) - AppUtils.dpToPx(context, 40f)) * 269) / 335;

        layoutView.layoutParams.height = height
        ImageLoader.getInstance().loadImage(context, activityEntity?.image, benefitsView);

        buyText?.text = context?.run {
            getString(R.string.buy_now)?.run {
                format(activityEntity?.price)
            }
        }

        // Only a time of exactly 0 selects the first-charge label; any other value, including
        // null, goes to the time-limited label, formatted through AppUtils.formatTime when
        // present.
        if (activityEntity?.time != null && activityEntity?.time == 0) {
            timeText?.text = context?.getString(R.string.first_charge_benefit);
        } else {
            timeText?.text = context?.run {
                getString(R.string.time_limited_benefit)?.run {
                    format(activityEntity?.time?.let { AppUtils.formatTime(it) })
                }
            }
        }

        buyText?.run {
            singleClick(
                onClick = {
                    onBuyClick(it)
                },
            )
        }

        closeView.setOnClickListener {
            onCloseClick(it)
        }

        ChatActions.Queue.subscribe("updateWalletLayout", object : e_2<String>() {
            override fun a(value: String?) {
                dismiss()
            }
        })

        // Applies the same rule to pushed values: 0 shows the first-charge label, any other
        // non-null value refreshes the time-limited text, and null leaves the label unchanged.
        ChatActions.Queue.subscribe(Int::class.java, "updateTime", object : e_2<Int>() {
            override fun a(value: Int?) {
                if (value == 0) {
                    timeText?.text = context?.getString(R.string.first_charge_benefit)
                } else if (value != null) {
                    val view = timeText
                    view?.text = context?.run {
                        getString(R.string.time_limited_benefit)?.run {
                            format(AppUtils.formatTime(value))
                        }
                    }
                }
            }
        })
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onBuyClick(view: View) {
        AppUtils.trackEvent(context, "home_gift_click");
        // Payment starts only if the fragment is attached and pay_type is set; pay_type is
        // converted with toInt, and on success the value passed to onSuccess is forwarded to
        // notifySuccess before the success event is tracked.
        activity?.let {
            activityEntity?.pay_type?.let { payType ->
                PaymentHelper.instance.startPay(
                    it,
                    activityEntity?.price.toString(),
                    payType.toInt(),
                    "home_gift",
                    onLoading = {
                        showDialog()
                    },
                    onSuccess = {
                        dismissDialog()
                        PaymentHelper.instance.notifySuccess(it)
                        PaymentHelper.instance.trackEvent("home_gift_succ")
                    },
                    onError = {
                        dismissDialog()
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    })
            }
        }
    }
}
