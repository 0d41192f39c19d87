package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.entity.DiscountEntity

/** Applies the user's chat discount to the home tab's list (HomeCallback kind 0). */
object ShowUserDiscount {
    @JvmStatic
    fun setUserDiscount(fragment: HomeFragment, discount: DiscountEntity): Any {
        fragment.discount = discount
        fragment.homeAdapter?.updateDiscount(discount)
        return Unit
    }
}
