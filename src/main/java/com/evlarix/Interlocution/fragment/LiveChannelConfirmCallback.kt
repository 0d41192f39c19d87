/*
 * Recharge-dialog listener for the live channel: confirming opens the wallet through
 * startWalletForResult(3), and cancelling does nothing.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.utils.RechargeDialogHelper

class LiveChannelConfirmCallback(
    private val fragment: LiveChannelFragment
) : RechargeDialogHelper.RechargeListener {
    override fun onConfirm() {
        fragment.startWalletForResult(3)
    }

    override fun cancel() {
    }
}
