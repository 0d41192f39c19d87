package com.evlarix.Interlocution.entity

/** One payer of a gift order (OrderConfirmParser): who paid, when and how much. */
class PayInfo {
    var name: String = ""
    var avatar: String = ""
    var timeStamp: Long = 0
    var amount: Double = 0.0
    @set:JvmName("setIsSelf")
    var isSelf: Boolean = false
}
