package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.FestivalListResp;
import com.evlarix.Interlocution.entity.FestivalItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The festival list: {"items": [{title, date, days, image_url, url}]}. */
public class FestivalListParser extends JSONParser<FestivalListResp> {
    @Override
    public FestivalListResp parse(String result) throws JSONException {
        FestivalListResp resp = new FestivalListResp();
        JSONArray items = new JSONObject(result).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            FestivalItem item = new FestivalItem();
            item.setTitle(o.optString("title"));
            item.setDate(o.optString("date"));
            item.setCount(o.optInt("days"));
            item.setImageUrl(o.optString("image_url"));
            item.setUrl(o.optString("url"));
            resp.getList().add(item);
        }
        return resp;
    }
}
