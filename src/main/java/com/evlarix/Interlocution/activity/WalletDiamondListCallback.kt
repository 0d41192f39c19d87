/*
 * Receives the diamond list for a pay channel, stores it on WalletActivity and gives it to the
 * adapter with the channel before refreshing; channel 40 also triggers queryAllProducts.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondBean

class WalletDiamondListCallback(
    private val activity: WalletActivity,
    private val position: Int,
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        val list = value as ArrayList<DiamondBean>
        activity.diamonds = list
        if (position == 40) {
            activity.queryAllProducts()
        }
        // adapter must already be set, or !! throws.
        activity.adapter!!.diamonds = activity.diamonds
        activity.adapter!!.payChannel = position
        activity.adapter!!.notifyDataSetChanged()
    }
}
