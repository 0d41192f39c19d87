/*
 * Mutable wallet state with non-null defaults: numbers start at zero, tip strings empty.
 */
package com.evlarix.Interlocution.entity

class WalletEntity {
    var balance: Float = 0.toFloat()
    var is_freeChat: Int = 0
    var discount_tips: String = ""
    var present_tips: String = ""
    var show_dialog: Int = 0
    var userBalance: Int = 0
}
