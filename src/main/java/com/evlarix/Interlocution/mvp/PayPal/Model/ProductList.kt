/*
 * Serializable holders for a purchasable product list: ProductList carries a first-order flag and
 * a nullable list of Product entries, each with count, price, reward, tip text, icon and id.
 */
package com.evlarix.Interlocution.mvp.PayPal.Model

import java.io.Serializable

class ProductList : Serializable {

    // 是否显示第一笔订单买钻送钻
    var showFirst: Int = 0

    /**
     * Stays null until assigned, so readers must null-check before iterating.
     */
    var items: ArrayList<Product>? = null

    class Product : Serializable {

        // 钻石数
        var num: Int = 0

        // 金额
        var price: Double = 0.toDouble()

        var cent: Double = 0.toDouble()

        // 首冲赠送
        var firstReward: Int = 0

        // 充值文字提示
        var tips: String = ""

        // 图标地址
        var icon: String = ""

        // 产品id
        var productId: String = ""

        /**
         * Reports only productId and leaves out every other field.
         */
        override fun toString(): String {
            return "product_id:$productId"
        }
    }
}
