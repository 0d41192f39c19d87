/*
 * Handles a tap on a diamond package in WalletActivity. The tapped position becomes selectedTab,
 * an add-to-cart event is logged, and the purchase then takes one of two routes chosen by
 * currentTab.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.android.billingclient.api.ProductDetails
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondBean
import app.feature.StatisticsReporter
import app.ui.diamond.DiamondAdapter

class WalletItemClickListener(
    private val activity: WalletActivity
) : DiamondAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, itemView: View) {
        activity.run {
            selectedTab = position
            // diamonds[position] throws for a position outside the list.
            val diamondBean: DiamondBean = diamonds[position]
            val bean = diamondBean.num
            val payType = currentTab
            AppsFlyerLib.getInstance().logEvent(
                this, AFInAppEventType.ADD_TO_CART, null
            )
            // Pay type 40 uses the product's cached ProductDetails to launch the billing flow. If
            // none is cached, no flow starts, but event "2" is still reported. Other pay types go
            // to startPay with the package's num.
            if (40 == payType) {
                // selectedTab was just set to position, so this holds for any non-negative
                // position.
                if (selectedTab > -1) {
                    val productId = diamonds[selectedTab].product_id
                    val skuDetails: ProductDetails? = subscriptionDetails[productId]
                    if (skuDetails != null) {
                        billingViewModel.launchPurchaseFlow(source, this@WalletItemClickListener.activity, skuDetails)
                    }
                    StatisticsReporter.getInstance().reportEvent("2")
                }
            } else {
                startPay(bean, payType, source)
            }
        }
    }
}
