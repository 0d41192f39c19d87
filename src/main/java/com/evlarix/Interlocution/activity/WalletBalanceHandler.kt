/*
 * Callback for WalletActivity results, where kind selects the payload. Kind 0 expects a
 * WalletEntity and shows its balance and optional present tips. Any other kind expects a BaseResp,
 * dismisses loading and passes the response to RechargeManager.openUrlInBrowser.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.entity.WalletEntity
import app.feature.RechargeManager

class WalletBalanceHandler(
    private val wallet: WalletActivity,
    private val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(arg: Any) {
        when (kind) {
            0 -> {
                val result = arg as WalletEntity
                wallet.binding.balance.text = result.balance.toInt().toString()
                if (result.present_tips.isNotEmpty()) {
                    wallet.binding.presentTips.visibility = View.VISIBLE
                    wallet.binding.presentTips.text = result.present_tips
                } else {
                    // GONE rather than INVISIBLE, so empty tips take no layout space.
                    wallet.binding.presentTips.visibility = View.GONE
                }
            }
            else -> {
                val response = arg as BaseResp
                wallet.dismissLoading()
                RechargeManager.openUrlInBrowser(wallet, response, 1)
            }
        }
    }
}
