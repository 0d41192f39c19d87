package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.FollowerEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of fans or followings: "count" and "items", each {id, nickname, avatar, gander,
 * era, astro_name, is_follow, followercnt}.
 */
public class FollowerParser extends JSONParser<FollowerEntity> {
    @Override
    public FollowerEntity parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        FollowerEntity page = new FollowerEntity();
        page.setCount(json.optInt("count"));
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            FollowerEntity item = new FollowerEntity();
            item.setId(o.optInt("id"));
            item.setNickname(o.optString("nickname"));
            item.setAvatar(o.optString("avatar", null));
            item.setGander(o.optInt("gander"));
            item.setEra(o.optString("era"));
            item.setAstro_name(o.optString("astro_name"));
            item.setIs_follow(o.optInt("is_follow"));
            item.setFollowercnt(o.optInt("followercnt"));
            page.getItems().add(item);
        }
        return page;
    }
}
