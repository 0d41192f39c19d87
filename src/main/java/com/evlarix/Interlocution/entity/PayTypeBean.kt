package com.evlarix.Interlocution.entity

/** One way to pay on the wallet screen (PayTypeParser, PaymentTypeAdapter). */
class PayTypeBean {
    var name: String = ""
    var payType: Int = 0
    var icon: String = ""
    var un_icon: String = ""
    var title: String = ""
}
