package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.SystemMessageList;
import com.evlarix.Interlocution.entity.SystemMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON array of messages as msgbox/sys gives them: id, title, content, add_time (seconds), uri, pic. */
public class SystemMessageListParser extends JSONParser<SystemMessageList> {
    @Override
    public SystemMessageList parse(String result) throws JSONException {
        SystemMessageList list = new SystemMessageList();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            SystemMessage m = new SystemMessage();
            m.setId(o.optString("id"));
            m.setTitle(o.optString("title"));
            m.setContent(o.optString("content"));
            m.setTime(o.optLong("add_time"));
            m.setLink(o.optString("uri"));
            m.setImage(o.optString("pic"));
            list.getMessages().add(m);
        }
        return list;
    }
}
