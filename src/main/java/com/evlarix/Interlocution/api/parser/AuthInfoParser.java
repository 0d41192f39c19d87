package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.AuthInfo;
import com.evlarix.Interlocution.entity.AuthItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** {"expire_time": seconds, "items": [{"action", "confirm": 0|1, "confirm_msg"}]}. */
public class AuthInfoParser extends JSONParser<AuthInfo> {
    @Override
    public AuthInfo parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        AuthInfo info = new AuthInfo();
        info.setRawJson(result);
        info.setExpireTime(json.optLong("expire_time"));
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            AuthItem item = new AuthItem();
            item.setAction(o.optString("action"));
            item.setConfirm(o.optInt("confirm") == 1);
            item.setConfirmMessage(o.optString("confirm_msg"));
            info.getItems().add(item);
        }
        return info;
    }
}
