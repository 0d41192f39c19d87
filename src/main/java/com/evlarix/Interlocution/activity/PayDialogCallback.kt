/*
 * Handles the recharge dialog buttons for VoiceActivity: confirm reports statistic "19" labelled
 * "chat" when price is "-1" and "chat_renew" otherwise, then opens recharge; cancel ends the call
 * only when price is "-1".
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.utils.RechargeDialogHelper
import app.feature.StatisticsReporter

class PayDialogCallback (val price: String, val activity: VoiceActivity) :
    RechargeDialogHelper.RechargeListener {
    override fun onConfirm() {
        if ("-1" == price) {
            StatisticsReporter.getInstance().report("19", "chat")
        } else {
            StatisticsReporter.getInstance().report("19", "chat_renew")
        }
        activity.openRecharge()
    }

    override fun cancel() {
        if ("-1" == price) {
            activity.finishCall()
        }
    }
}
