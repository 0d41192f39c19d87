/*
 * Turns the JSON reply of the grab-style endpoints into a LiveQiangEntity: five top-level scalar
 * fields are copied, then each entry of the optional recharge_config array becomes a
 * VoiceConnectedEntity.Config. Absent keys fall back to the org.json defaults (empty string, 0),
 * and any failure is rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.LiveQiangEntity;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢系列接口的解析也
 */

public class LiveQiangParser extends JSONParser<LiveQiangEntity> {

    @Override
    public LiveQiangEntity parse(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            LiveQiangEntity response = new LiveQiangEntity();

            response.setStatus(jsonObject.optString("status"));
            response.setPrice(jsonObject.optInt("price"));
            response.setTime(jsonObject.optInt("time"));
            response.setChannel(jsonObject.optString("channel"));
            response.setMsg(jsonObject.optString("msg"));
            JSONArray recharge_config = jsonObject.optJSONArray("recharge_config");
            if (recharge_config != null) {
                ArrayList<VoiceConnectedEntity.Config> configList = new ArrayList<>();
                for (int i = 0; i < recharge_config.length(); i++) {
                    // A Config is created and added even for a non-object entry, so the list
                    // length always equals the array length; such entries keep their initial
                    // fields.
                    VoiceConnectedEntity.Config config = new VoiceConnectedEntity.Config();
                    JSONObject optJSONObject = recharge_config.optJSONObject(i);
                    if (optJSONObject != null) {
                        // Only an exact value of 1 marks the default option; a missing key reads
                        // as 0 and gives false.
                        config.setDefault(optJSONObject.optInt("default") == 1);
                        config.setNum(optJSONObject.optInt("num"));
                    }
                    configList.add(config);
                }
                response.setRecharge_config(configList);
            }
            return response;
        } catch (Throwable ex) {
            // sneakyThrow never returns; the throw keyword only lets the compiler accept this
            // branch without a return value, so a JSONException leaves parse without being
            // declared.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
