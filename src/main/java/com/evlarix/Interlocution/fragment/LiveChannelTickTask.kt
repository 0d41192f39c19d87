/*
 * Type 0 resends the pending channel message once after a relogin and then clears it. Every other
 * type counts one second of voice time, updates the label and shows a recharge dialog at a fixed
 * remaining time.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.RechargeDialogHelper

class LiveChannelTickTask(val fragment: LiveChannelFragment, val type: Int) : Runnable{

    override fun run() {
        var b = this.fragment;
        when (this.type) {
            0 -> {
                if (b.channelHelper?.isReLogin == true) {
                    b.channelHelper?.isReLogin = false
                    b.channelHelper?.msgEntity?.let { msg ->
                        b.channelHelper!!.sendChannelMsg(msg)
                        b.channelHelper?.msgEntity=null
                    }
                }
                return
            }
            else -> {
                b.countdown+=1
                var countdown = b.countdown;
                checkNotNull(b.binding).lianmaiLayout.tvLianmaiTime.setText("已语音 "+ AppUtils.formatDuration(countdown))
                // The remaining time is reconnectDelaySec minus the seconds since lastRole. For
                // example, 600 - (520 - 100) = 180 opens the dialog; because the test is an exact
                // match, it fires only on that tick.
                var right = b.reconnectDelaySec - (countdown-b.lastRole)
                if (right == 180){
                    RechargeDialogHelper.RechargeDialog.show(b.hostActivity!!, "-1", b.getString(R.string.recharge_quickly), LiveChannelConfirmCallback(b) )
                }
                return
            }

        }



    }
}
