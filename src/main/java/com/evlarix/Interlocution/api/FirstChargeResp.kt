/*
 * Holds a first-charge response: an optional recharge activity and an optional paypal_limit
 * activity, plus tag strings and integer flags. The nested beans keep their lists nullable, so
 * readers must null-check info, allow_pay_type and act_diamonds.
 */
package com.evlarix.Interlocution.api

import java.util.ArrayList

class FirstChargeResp : BirthdayResp {
    var rechargeAct: RechargeActBean? = null

    var paypal_limit_send_act: PaypalLimitBean? = null

    var diamonds_tag = ""
    var recharge_tag = ""
    var isRecharge = 0

    var is_control = 0

    class RechargeActBean {
        var banner = ""
        var banner_uri = ""
        var simplified_banner = ""
        /**
         * Defaults to 1, unlike the other integer fields here, which default to 0.
         */
        var first_recharge_status = 1
        var image = ""
        var product_id = ""
        var price = ""
        var currency = ""
        var mark_icon = ""
        var num = 0
        var pay_type = 0
        var info: ArrayList<InfoBean>? = null

        class InfoBean {
            var icon = ""
            var title = ""
            var content = ""
        }
    }

    class PaypalLimitBean {
        var banner = ""
        var status = 0
        var allow_pay_type: ArrayList<Int>? = null
        var act_diamonds: ArrayList<DiamondsBean>? = null

        class DiamondsBean {
            var diamond = 0

            var act_title = ""
        }
    }
}
