package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.ChatRecItemsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads chat/recommend: {"items": [{uid, followStatus, name, avatar, goodCount, totalCount,
 * chat: {text, url}, voice: {text, url}, answerUsers: [{nickname, avatar}]}]}.
 */
public class ChatRecommendParser {

    /** The recommended diviners of one answer. */
    public static class Result {
        private final List<ChatRecItemsBean> items = new ArrayList<>();

        public List<ChatRecItemsBean> getItems() {
            return items;
        }
    }

    public Result parse(String data) throws org.json.JSONException {
        Result result = new Result();
        JSONArray items = new JSONObject(data).optJSONArray("items");
        if (items == null) return result;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) continue;
            JSONObject row = new JSONObject();
            row.put("uid", o.optInt("uid"));
            row.put("isFollow", o.optInt("followStatus"));
            row.put("nickname", o.optString("name"));
            row.put("avatar", o.optString("avatar"));
            row.put("goodCount", o.optInt("goodCount"));
            row.put("evaluateCount", o.optInt("totalCount"));
            row.put("chat", link(o.optJSONObject("chat")));
            row.put("voice", link(o.optJSONObject("voice")));
            JSONArray raters = o.optJSONArray("answerUsers");
            JSONArray evaluates = new JSONArray();
            for (int j = 0; raters != null && j < raters.length(); j++) {
                JSONObject r = raters.optJSONObject(j);
                if (r != null) evaluates.put(new JSONObject().put("avatar", r.optString("avatar")).put("name", r.optString("nickname")));
            }
            row.put("evaluates", evaluates);
            result.items.add(gson.fromJson(row.toString(), ChatRecItemsBean.class));
        }
        return result;
    }

    private static JSONObject link(JSONObject o) throws org.json.JSONException {
        JSONObject l = new JSONObject();
        if (o != null) l.put("text", o.optString("text")).put("uri", o.optString("url"));
        return l;
    }
}
