/*
 * Builds a FirstChargeResp from a JSON string and returns a response with no fields set when the
 * string is null. Top-level flags are copied directly. Two optional nested objects, rechargeAct
 * and paypal_limit_send_act, each become a bean only when the key exists and holds an object.
 * Their inner arrays become lists in JSON order. Any key that is missing leaves the matching
 * response field at the default FirstChargeResp gives it.
 */
package com.evlarix.Interlocution.api.parser

import android.annotation.SuppressLint

import com.evlarix.Interlocution.api.FirstChargeResp

import org.json.JSONObject

class FirstChargeParser : JSONParser<FirstChargeResp>() {
    /**
     * Turns off Android lint's SuspiciousIndentation check for this method.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun parse(json: String?): FirstChargeResp {
        val firstChargeResp = FirstChargeResp()
        // A null string skips all parsing. A malformed non-null string makes the JSONObject
        // constructor throw JSONException, which is passed on to the caller.
        val data = json?.let { JSONObject(it) }
        if (data != null) {
            // optInt returns 0 when isRecharge is absent or not numeric.
            firstChargeResp.isRecharge = data.optInt("isRecharge")
            firstChargeResp.diamonds_tag = data.optString("diamonds_tag")
            if(data.has("rechargeAct")){
                val  rechargeAct = data.optJSONObject("rechargeAct")
                // has() can be true while the value is not an object; optJSONObject then returns
                // null, and rechargeAct is left unset.
                if (rechargeAct!=null){
                    val rechargeActBean=FirstChargeResp.RechargeActBean()
                    rechargeActBean.banner = rechargeAct.optString("banner")
                    rechargeActBean.banner_uri = rechargeAct.optString("banner_uri")
                    rechargeActBean.simplified_banner = rechargeAct.optString("simplified_banner")
                    // image, product_id and first_recharge_status are assigned only when their
                    // keys exist, so otherwise the bean keeps its own defaults. The three banner
                    // fields above are always overwritten.
                    if (rechargeAct.has("image")) {
                        var image = rechargeAct.optString("image")
                        rechargeActBean.image = image
                    }
                    if (rechargeAct.has("product_id")) {
                        var product_id = rechargeAct.optString("product_id")
                        rechargeActBean.product_id = product_id
                    }
                    if (rechargeAct.has("first_recharge_status")) {
                        rechargeActBean.first_recharge_status = rechargeAct.optInt("first_recharge_status")
                    }
                    //首充奖励介绍
                    if (rechargeAct.has("info")) {
                        var infoAry = rechargeAct.optJSONArray("info")
                        // If info is present but not an array, the bean's info field is not
                        // touched.
                        if (infoAry!=null){
                            var infoBeanList=ArrayList<FirstChargeResp.RechargeActBean.InfoBean>()
                            var length=infoAry.length();
                            for (item in 0 until length){
                                var itemObj=infoAry.optJSONObject(item);
                                val infoBean=FirstChargeResp.RechargeActBean.InfoBean();
                                infoBean.icon = itemObj.optString("icon")
                                infoBean.title = itemObj.optString("title")
                                infoBean.content = itemObj.optString("content")
                                infoBeanList.add(infoBean)
                            }
                            // The list follows JSON order, so an info array of three objects gives
                            // three InfoBeans at the same positions.
                            rechargeActBean.info = infoBeanList
                        }
                    }
                    // The bean is attached once rechargeAct is an object, even if it has none of
                    // the keys read above.
                    firstChargeResp.rechargeAct = rechargeActBean
                }
            }
            if(data.has("paypal_limit_send_act")){
                val paypalAct=data.optJSONObject("paypal_limit_send_act")
                if (paypalAct!=null){
                    val paypalActBean=FirstChargeResp.PaypalLimitBean();
                    paypalActBean.banner = paypalAct.optString("banner")
                    // status falls back to 0 when it is absent or not numeric.
                    paypalActBean.status = paypalAct.optInt("status")
                    // 获取数据数组
                    val actDiamondsArray = paypalAct.optJSONArray("act_diamonds")
                    // act_diamonds is left unset when the key is missing or is not an array.
                    if (actDiamondsArray!=null){
                        var diamondsList= ArrayList<FirstChargeResp.PaypalLimitBean.DiamondsBean>()
                        val length=actDiamondsArray.length();
                        for(item in 0 until length){
                            // 获取数组中的JSONObject
                            val diamondObject = actDiamondsArray.optJSONObject(item)
                            val diamondsBean=FirstChargeResp.PaypalLimitBean.DiamondsBean()
                            diamondsBean.diamond = diamondObject.optInt("diamond")
                            diamondsBean.act_title = diamondObject.optString("act_title")
                            diamondsList.add(diamondsBean)
                        }
                        // 将结果添加到paypalActBean中
                        paypalActBean.act_diamonds = diamondsList
                    }
                    val proparray = paypalAct.optJSONArray("allow_pay_type")
                    if (proparray!=null){
                        var allow_pay_type= ArrayList<Int>()
                        val length=proparray.length();
                        for(item in 0 until length){
                            // optInt gives 0 for entries that are not numbers, so [1, "x", 3]
                            // becomes [1, 0, 3].
                            val paytype = proparray.optInt(item)
                            allow_pay_type.add(paytype)
                        }
                        // 将结果添加到paypalActBean中
                        paypalActBean.allow_pay_type = allow_pay_type
                    }
                   // paypal_limit_send_act is set whenever the object exists, even if both of its
                   // arrays are missing.
                   firstChargeResp.paypal_limit_send_act = paypalActBean
                }
            }
        }
        return firstChargeResp
    }
}
