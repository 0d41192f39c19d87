package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.SysMsgListResp;
import com.evlarix.Interlocution.entity.SysMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses msgbox/sys: a top-level JSON array of system messages. */
public class SysMsgListRespParser extends JSONParser<SysMsgListResp> {

    @Override
    public SysMsgListResp parse(String result) throws JSONException {
        SysMsgListResp resp = new SysMsgListResp();
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SysMessage msg = new SysMessage();
            msg.setId(item.optString("id"));
            msg.setAdd_time(item.optLong("add_time"));
            msg.setTitle(item.optString("title"));
            msg.setContent(item.optString("content"));
            msg.setUri(item.optString("uri"));
            resp.getMessages().add(msg);
        }
        return resp;
    }
}
