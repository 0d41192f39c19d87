/*
 * Reacts to a tap on a payment type in WalletActivity by selecting that position in the diamond
 * adapter and then loading pay info and diamonds for the chosen type.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.PaymentTypeAdapter
import android.view.View

class WalletPayTypeClickListener(
    private val activity: WalletActivity
) : PaymentTypeAdapter.OnPaymentTypeClickListener {
    override fun onItemClick(position: Int, view: View) {
        // A null diamondAdapter skips the highlight update, but loading still goes ahead.
        activity.diamondAdapter?.let {
            it.selectedPosition = position
            it.notifyDataSetChanged()
        }
        
        // payTypes must already hold the list set by the pay-type response, or the !! throws. The
        // position indexes that list directly.
        val payType = activity.payTypes!!.get(position)
        activity.currentTab = payType.payType
        activity.loadPayInfo(activity.currentTab)
        activity.loadDiamonds(activity.currentTab)
    }
}
