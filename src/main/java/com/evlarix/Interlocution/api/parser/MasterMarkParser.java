package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** One page of a diviner's reviews ({"marks": [{id, user, keywords, mark_time, mark_content, service_name}]}); marks is never null. */
public class MasterMarkParser extends JSONParser<MasterInfo.Mark> {
    @Override
    public MasterInfo.Mark parse(String result) throws JSONException {
        JSONObject o = new JSONObject(result);
        MasterInfo.Mark mark = new MasterInfo.Mark();
        ArrayList<MasterInfo.MarksItem> list = new ArrayList<>();
        JSONArray marks = o.optJSONArray("marks");
        for (int i = 0; marks != null && i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            MasterInfo.MarksItem item = new MasterInfo.MarksItem();
            JSONObject u = m.optJSONObject("user");
            if (u != null) {
                User user = new User();
                user.setId(u.optInt("uid"));
                user.setName(u.optString("nickname"));
                user.setAvatar(u.optString("avatar"));
                item.setUser(user);
            }
            ArrayList<String> keywords = new ArrayList<>();
            JSONArray k = m.optJSONArray("keywords");
            for (int j = 0; k != null && j < k.length(); j++) keywords.add(k.optString(j));
            item.setKeywords(keywords);
            item.setId(m.optInt("id"));
            item.setMark_time(m.optString("mark_time"));
            item.setMark_content(m.optString("mark_content"));
            item.setService_name(m.optString("service_name"));
            list.add(item);
        }
        mark.setMarks(list);
        return mark;
    }
}
