package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.RecommendResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"groups":[{"items":[{"user":{"uid":..,"avatar":..}}]}]}. Missing arrays give empty lists.
 */
public class RecommendParser extends BaseParser<RecommendResponse> {

    @Override
    public RecommendResponse parse(String data) throws JSONException {
        RecommendResponse response = new RecommendResponse();
        JSONArray groups = new JSONObject(data).optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            RecommendResponse.RecommendGroup group = new RecommendResponse.RecommendGroup();
            JSONArray items = groups.getJSONObject(i).optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                RecommendResponse.RecommendGroup.RecommendItem item = new RecommendResponse.RecommendGroup.RecommendItem();
                JSONObject user = items.getJSONObject(j).optJSONObject("user");
                if (user != null) {
                    item.getUser().setUid(user.optInt("uid"));
                    item.getUser().setAvatar(user.optString("avatar"));
                }
                group.getItems().add(item);
            }
            response.getGroups().add(group);
        }
        return response;
    }
}
