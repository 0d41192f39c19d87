/*
 * When the recharge prompt is confirmed, this tags fromPage with "...nomoney" and opens the wallet
 * with request 2; cancel does nothing.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.utils.RechargeDialogHelper

class LiveNoMoneyListener(
    private val fragment: LiveChannelFragment
) : RechargeDialogHelper.RechargeListener {

    override fun onConfirm() {
        // The marker is appended on every confirm, so confirming twice adds it twice.
        fragment.fromPage += "...nomoney"
        fragment.startWalletForResult(2)
    }

    override fun cancel() {}
}
