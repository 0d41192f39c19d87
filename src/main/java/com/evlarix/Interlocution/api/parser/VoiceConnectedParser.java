package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.VoiceConnectedEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceConnectedParser extends JSONParser<VoiceConnectedEntity> {
    /**
     * Parses a status reply with a message, a time value and an optional list of recharge options.
     * Any failure is rethrown unchanged.
     */
    @Override
    public VoiceConnectedEntity parse(String source) throws JSONException {
        try {
            JSONObject jo = new JSONObject(source);
            VoiceConnectedEntity mEntity = new VoiceConnectedEntity();
            mEntity.setStatus(jo.optInt("status"));
            mEntity.setMsg(jo.optString("msg"));
            mEntity.setTime(jo.optInt("time"));
            // The config list is set only when recharge_config is an array. A missing key leaves
            // it unset.
            JSONArray configArray = jo.optJSONArray("recharge_config");
            if (configArray != null) {
                ArrayList<VoiceConnectedEntity.Config> mConfigs = new ArrayList<>();
                for (int i = 0; i < configArray.length(); i++) {
                    VoiceConnectedEntity.Config mConfig = new VoiceConnectedEntity.Config();
                    // A Config is added for every array element, even one that isn't an object, so
                    // list size always equals array length. For example, [{"default":1,"num":50},
                    // 7] gives two configs: default true with num 50, then one with its own
                    // defaults.
                    JSONObject js = configArray.optJSONObject(i);
                    if (js != null) {
                        // Only a default value of exactly 1 marks the option as default.
                        mConfig.setDefault(js.optInt("default") == 1);
                        mConfig.setNum(js.optInt("num"));
                    }
                    mConfigs.add(mConfig);
                }
                mEntity.setRecharge_config(mConfigs);
            }
            return mEntity;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
