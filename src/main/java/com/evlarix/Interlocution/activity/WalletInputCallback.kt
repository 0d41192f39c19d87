/*
 * Receives a string result for the wallet screen, chosen by kind. Kind 0 ends loading and shows
 * the string as a message. Any other kind ignores the string and switches to wallet type 1 and tab
 * 1.
 */
package com.evlarix.Interlocution.activity

import kotlin.Unit

class WalletInputCallback(val activity: WalletActivity, val kind: Int) : Function1<String, Unit> {
    override fun invoke(value: String) {
        val b = activity
        when (kind) {
            0 -> {
                    val REQUEST_CODE = WalletActivity.REQUEST_CODE
                    b.hideLoading()
                    b.showMessage(value)
            }else ->{
                val REQUEST_CODE = WalletActivity.REQUEST_CODE
                // walletType and the visible tab are both set to 1 so that they stay consistent.
                b.walletType = 1
                b.updateTabVisibility(1)
            }
        }
    }

}
