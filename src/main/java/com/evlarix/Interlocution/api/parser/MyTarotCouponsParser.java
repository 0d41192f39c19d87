/*
 * Turns a coupon-list JSON response into a CouponResp that holds a usage flag and a list of
 * CouponItem objects. parse reads the top-level object and maps each array element through
 * JsonToItem(JSONObject). The String overload parses the text first and falls back to a blank
 * item. Failures inside parse are rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.entity.CouponItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表解析器
 *
 */
public class MyTarotCouponsParser extends JSONParser<CouponResp> {
    public CouponItem JsonToItem(JSONObject jsonObject) {
        CouponItem couponItem = new CouponItem();
        // A null input yields a blank item rather than null, so callers always get an object back.
        if (jsonObject == null) return couponItem;

        couponItem.setId(jsonObject.optInt("id"));
        couponItem.setName(jsonObject.optString("name"));
        couponItem.setExpireOn(jsonObject.optString("expired_at"));
        couponItem.setScope(jsonObject.optString("description"));
        couponItem.setUri(jsonObject.optString("uri"));
        return couponItem;
    }

    @Override
    public CouponResp parse(String jsonData) throws JSONException {
        JSONObject json;
        try {
            json = new JSONObject(jsonData);
            CouponResp resp = new CouponResp();
            // The flag is set only when the key exists, so an absent key leaves the response's
            // default; 1 means true and any other number means false.
            if (json.has("canUseCoupon"))
                resp.setCanUseCoupon(json.optInt("canUseCoupon") == 1);

            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                ArrayList<CouponItem> couponItems = new ArrayList<CouponItem>();
                JSONObject item = null;
                for (int i = 0; i < items.length(); i++) {
                    // A non-object element gives null here, which JsonToItem turns into a blank
                    // item, so the list keeps one entry per array slot.
                    item = items.optJSONObject(i);
                    couponItems.add(JsonToItem(item));
                }
                resp.setItems(couponItems);
            }
            return resp;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public CouponItem JsonToItem(String jsonString) {
        CouponItem item = new CouponItem();
        try {
            item = JsonToItem(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
