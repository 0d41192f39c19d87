package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.ConsultingListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"items":[{"id":..,"name":..}]}; no "items" gives an empty page.
 */
public class ConsultingListParser extends BaseParser<ConsultingListResult> {

    @Override
    public ConsultingListResult parse(String data) throws JSONException {
        ConsultingListResult result = new ConsultingListResult();
        JSONArray items = new JSONObject(data).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            result.getItems().add(new ConsultingListResult.Item(item.optInt("id"), item.optString("name")));
        }
        return result;
    }
}
