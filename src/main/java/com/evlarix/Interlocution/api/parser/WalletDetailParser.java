/*
 * Converts a wallet history response into a list of WalletItem rows. There's no catch here, so a
 * malformed source throws JSONException to the caller.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.WalletDetailResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletDetailParser extends JSONParser<WalletDetailResp> {

    @Override
    public WalletDetailResp parse(String source) throws JSONException {
        WalletDetailResp resp = new WalletDetailResp();
        JSONObject jo = new JSONObject(source);
        if (jo.has("records")) {
            JSONArray ja = jo.optJSONArray("records");
            // Items are set only for a non-empty records array. A missing key, a non-array value
            // or an empty array all leave items unset.
            if (ja != null && ja.length() > 0) {
                ArrayList<WalletDetailResp.WalletItem> items = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.optJSONObject(i);
                    WalletDetailResp.WalletItem data = new WalletDetailResp.WalletItem();
                    // subject is stored as title. amount and createdAt stay strings with no number
                    // or date parsing.
                    data.setTitle(item.optString("subject"));
                    data.setDesc(item.optString("desc"));
                    data.setAmount(item.optString("amount"));
                    data.setCreateTime(item.optString("createdAt"));
                    items.add(data);
                }
                resp.setItems(items);
            }
        }
        return resp;
    }

}
