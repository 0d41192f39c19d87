package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.PostTypeResp;
import com.evlarix.Interlocution.entity.PostTypeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consult list's filter row (ask/chat/filters): {"items": [{"id", "name", "specialty",
 * "evaluate", "identity", "price"}]}. A filter key that is absent stays -1 (price 0), so the list
 * request leaves it out.
 */
public class ChatFilterParser extends JSONParser<PostTypeResp> {

    @Override
    public PostTypeResp parse(String result) throws JSONException {
        PostTypeResp resp = new PostTypeResp();
        JSONArray items = new JSONObject(result).optJSONArray("items");
        if (items != null) {
            ArrayList<PostTypeEntity> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PostTypeEntity entity = new PostTypeEntity();
                entity.setId(item.optInt("id"));
                entity.setCategory(item.optString("name"));
                entity.setSpecialty(item.optInt("specialty", -1));
                entity.setEvaluate(item.optInt("evaluate", -1));
                entity.setIdentity(item.optInt("identity", -1));
                entity.setPrice(item.optInt("price"));
                list.add(entity);
            }
            resp.setItems(list);
        }
        return resp;
    }
}
