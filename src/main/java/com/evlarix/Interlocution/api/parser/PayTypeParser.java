/*
 * Converts a payment-method JSON response into a PayTypeResp whose tabs list holds one PayTypeBean
 * per array element; errors are rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.PayTypeResp;
import com.evlarix.Interlocution.entity.PayTypeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式解析
 *
 */
public class PayTypeParser extends JSONParser<PayTypeResp> {

    @Override
    public PayTypeResp parse(String jsonData) {
        JSONObject json;
        try {
            PayTypeResp payTypeResp = new PayTypeResp();
            json = new JSONObject(jsonData);
            if (json.has("items")) {
                JSONArray items = json.optJSONArray("items");
                // A missing, non-array or empty "items" leaves the tabs unset rather than empty.
                if (items != null && items.length() > 0) {
                    ArrayList<PayTypeBean> itemList = new ArrayList<>();
                    JSONObject item;
                    PayTypeBean payType;
                    for (int i = 0; i < items.length(); i++) {
                        item = items.optJSONObject(i);
                        payType = new PayTypeBean();
                        payType.setName(item.optString("name"));
                        // payType is numeric and defaults to 0 when absent; name, icon, un_icon
                        // and title default to empty strings.
                        payType.setPayType(item.optInt("payType"));
                        payType.setIcon(item.optString("icon"));
                        payType.setUn_icon(item.optString("un_icon"));
                        payType.setTitle(item.optString("title"));
                        itemList.add(payType);
                    }
                    payTypeResp.setTabs(itemList);
                }
            }
            return payTypeResp;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the caught object itself is rethrown; the return type
        // only lets the caller write throw.
        throw (T) thrown;
    }
}
