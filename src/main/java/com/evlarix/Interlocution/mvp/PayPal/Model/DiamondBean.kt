/*
 * Serializable holder for one diamond purchase option; toString reports only product_id, so logs
 * show just that id.
 */
package com.evlarix.Interlocution.mvp.PayPal.Model

import java.io.Serializable

class DiamondBean: Serializable {
    var num = 0
    var price = 0
    var show_price = ""
    var icon = ""
    var product_id = ""                 //商品id
    var first_reward = ""               //首冲奖励
    var show_tag = ""                   //显示标签
    var diamonds_tag = ""

    override fun toString(): String {
        return "product_id:$product_id"
    }
}
