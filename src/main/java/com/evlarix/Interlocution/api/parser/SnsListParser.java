package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.SnsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the linked third-party accounts from the array UserAccountInfo.getSnsJson writes
 * (sns_type, sns_id, nickname, token, unionId).
 */
public class SnsListParser {

    public ArrayList<SnsEntity> parse(JSONArray array) throws JSONException {
        ArrayList<SnsEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SnsEntity sns = new SnsEntity();
            sns.setSnsType(obj.optInt("sns_type"));
            sns.setSnsId(obj.optString("sns_id"));
            sns.setNickName(obj.optString("nickname"));
            sns.setToken(obj.optString("token"));
            sns.setUnionId(obj.optString("unionId"));
            list.add(sns);
        }
        return list;
    }
}
