/*
 * Reads the coupon list reply into a CouponResp, marking it usable and turning each entry of items
 * into a CouponItem with id, name, value, scope, validity dates and flags. No exception is caught,
 * so a JSONException from the root parse reaches the caller.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.entity.CouponItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterCouponsParser extends JSONParser<CouponResp> {

    @Override
    public CouponResp parse(String data) throws JSONException {
        CouponResp response = new CouponResp();
        // Usability is set to true unconditionally; nothing in the reply is consulted for it.
        response.setCanUseCoupon(true);
        JSONObject jsonObj = new JSONObject(data);
        if (jsonObj.has("items")) {
            JSONArray array = jsonObj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                ArrayList<CouponItem> itemList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    CouponItem couponItem = new CouponItem();
                    couponItem.setId(o.optInt("id"));
                    couponItem.setName(o.optString("name"));
                    couponItem.setValue(o.optInt("value"));
                    // disable becomes true only for the value 1.
                    couponItem.setDisable(o.optInt("disable") == 1);
                    couponItem.setScope(o.optString("scope"));
                    // minCharge is read as a double; when absent, optDouble yields NaN rather than
                    // 0.
                    couponItem.setMiniCharge(o.optDouble("minCharge"));
                    couponItem.setCreateOn(o.optString("valid_at"));
                    couponItem.setExpireOn(o.optString("expired_at"));
                    itemList.add(couponItem);
                }
                response.setItems(itemList);
            }
        }
        return response;
    }
}
