/*
 * Converts an order reply into a MasterOrderResp: master contact fields from the nested master
 * object, price and pay_price, coupon details from the nested coupon object, timing and status,
 * and the instruction lines. Any exception is rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.MasterOrderResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterOrderParser extends JSONParser<MasterOrderResp> {
    @Override
    public MasterOrderResp parse(String data) {

        try {
            MasterOrderResp response = new MasterOrderResp();
            JSONObject jsonObject = new JSONObject(data);
            // has() decides whether master details are read; the ids are kept as strings even when
            // the reply sends numbers.
            if (jsonObject.has("master")) {
                JSONObject masterObj = jsonObject.optJSONObject("master");
                response.setUid(masterObj.optString("user_id"));
                response.setAccid(masterObj.optString("accid"));
                response.setMasterName(masterObj.optString("nickname"));
                response.setMasterAvatar(masterObj.optString("avatar"));
            }
            response.setServerName(jsonObject.optString("ser_name"));
            // price and pay_price are stored separately; the parser does not relate them to the
            // coupon value.
            response.setPrice(jsonObject.optInt("price"));
            response.setPayPrice(jsonObject.optInt("pay_price"));
            // Coupon fields are set only when a coupon key exists; otherwise the response keeps
            // its initial coupon values.
            if (jsonObject.has("coupon")) {
                JSONObject couponObj = jsonObject.optJSONObject("coupon");
                response.setCouponId(couponObj.optString("id"));
                response.setCouponName(couponObj.optString("name"));
                response.setCouponValue(couponObj.optInt("value"));
            }
            response.setCreatedDate(jsonObject.optString("created_at"));
            // end_time is read as an int and defaults to 0 when missing.
            response.setEndTime(jsonObject.optInt("end_time"));
            response.setStatus(jsonObject.optInt("status"));
            if (jsonObject.has("instruction")) {
                JSONArray array = jsonObject.optJSONArray("instruction");
                // An empty or non-array instruction value leaves setInstructions uncalled.
                if(array!=null&&array.length()>0){
                    ArrayList<String> list = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        list.add(array.optString(i));
                    }
                    response.setInstructions(list);
                }
            }
            return response;
        } catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
