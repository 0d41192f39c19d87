/*
 * Turns a JSON string into a CommonArrayResp of KeyWordsEntity by reading the root's keywords
 * array and mapping each element's id, keyword and effect.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.entity.KeyWordsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyWordsParser extends JSONParser<CommonArrayResp<KeyWordsEntity>> {

    @Override
    public CommonArrayResp<KeyWordsEntity> parse(String content) throws JSONException {
        CommonArrayResp<KeyWordsEntity> resp = new CommonArrayResp<KeyWordsEntity>();
        // Malformed content makes this constructor throw JSONException, which parse passes on to
        // its caller.
        JSONObject root = new JSONObject(content);
        JSONArray ordersJSON = root.optJSONArray("keywords");
        // When keywords is absent or not an array, the response is returned with items still null.
        if (ordersJSON != null) {
            ArrayList<KeyWordsEntity> keys = new ArrayList<>();
            for (int i = 0; i < ordersJSON.length(); i++) {
                JSONObject jsonObject = ordersJSON.optJSONObject(i);
                KeyWordsEntity entity = new KeyWordsEntity();
                // The opt accessors fall back to 0 for a missing number and to an empty string for
                // a missing keyword.
                entity.setId(jsonObject.optInt("id"));
                entity.setKeyword(jsonObject.optString("keyword"));
                entity.setEffect(jsonObject.optInt("effect"));
                keys.add(entity);
            }
            resp.setItems(keys);
        }
        return resp;
    }

}
