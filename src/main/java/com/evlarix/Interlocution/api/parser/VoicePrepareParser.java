package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.entity.VoicePrepareEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Maps the voice-call prepare reply to a VoicePrepareEntity. Missing keys give 0 or "";
 * recharge_config is read like VoiceConnectedParser reads it.
 */
public class VoicePrepareParser extends JSONParser<VoicePrepareEntity> {

    @Override
    public VoicePrepareEntity parse(String result) throws JSONException {
        JSONObject jo = new JSONObject(result);
        VoicePrepareEntity entity = new VoicePrepareEntity();
        entity.setStatus(jo.optInt("status"));
        entity.setMsg(jo.optString("msg"));
        entity.setChannel(jo.optString("channel"));
        entity.setToken(jo.optString("token"));
        entity.setToToken(jo.optString("toToken"));
        entity.setTo_im_uri(jo.optString("to_im_uri"));
        entity.setIm_uri(jo.optString("im_uri"));
        entity.setUser_consumption_level(jo.optInt("user_consumption_level"));
        entity.setAll_consumption_img(jo.optString("all_consumption_img"));
        entity.setWallet_time(jo.optInt("wallet_time"));
        JSONArray configArray = jo.optJSONArray("recharge_config");
        if (configArray != null) {
            ArrayList<VoiceConnectedEntity.Config> configs = new ArrayList<>();
            for (int i = 0; i < configArray.length(); i++) {
                VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                JSONObject js = configArray.optJSONObject(i);
                if (js != null) {
                    config.setDefault(js.optInt("default") == 1);
                    config.setNum(js.optInt("num"));
                }
                configs.add(config);
            }
            entity.setRecharge_config(configs);
        }
        return entity;
    }
}
