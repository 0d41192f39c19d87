package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.AccompanyHistoryResp;
import com.evlarix.Interlocution.entity.AccompanyHistoryEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** One page of the accompany history: {"items": [{channel, time, time_length, charge_time_length, star, chat_type, live_short_icon, mark_uri, user}]}. */
public class HistoryResponseParser extends JSONParser<AccompanyHistoryResp> {
    @Override
    public AccompanyHistoryResp parse(String result) throws JSONException {
        JSONObject o = new JSONObject(result);
        ArrayList<AccompanyHistoryEntity> items = new ArrayList<>();
        JSONArray array = o.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            AccompanyHistoryEntity e = new AccompanyHistoryEntity();
            e.setChannel(item.optString("channel"));
            e.setTime(item.optString("time"));
            e.setTimeLength(item.optInt("time_length"));
            e.setCharge_time_length(item.optInt("charge_time_length"));
            e.setStar(item.optInt("star"));
            e.setChat_type(item.optInt("chat_type"));
            e.setLive_short_icon(item.optString("live_short_icon"));
            e.setMarkUri(item.optString("mark_uri"));
            JSONObject u = item.optJSONObject("user");
            if (u != null) {
                e.getUser().setUid(u.optInt("uid"));
                e.getUser().setNickname(u.optString("nickname"));
                e.getUser().setAvatar(u.optString("avatar"));
            }
            items.add(e);
        }
        AccompanyHistoryResp resp = new AccompanyHistoryResp();
        resp.setItems(items);
        return resp;
    }
}
