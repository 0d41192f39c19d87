package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.entity.ProfessionEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * The older screens' question and profile calls: static, one HTTP request each, answered on the
 * main thread through an {@link ApiCallback}, like {@link ApiClient} (whose engine they use).
 */
@SuppressWarnings({"rawtypes"})
public class QuestionApi {

    /** The profession catalogue: categories, each with an icon and its profession names. */
    public static void getProfessions(ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/profession/list").get(), PROFESSIONS, callback);
    }

    private static final JSONParser<ProfessionResponse> PROFESSIONS = new JSONParser<ProfessionResponse>() {
        @Override
        public ProfessionResponse parse(String result) throws JSONException {
            JSONArray items = new JSONObject(result).optJSONArray("professions");
            ArrayList<ProfessionEntity> list = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                ProfessionEntity e = new ProfessionEntity();
                e.setName(o.optString("name"));
                e.setImage(o.optString("image"));
                JSONArray names = o.optJSONArray("datas");
                ArrayList<String> datas = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) datas.add(names.optString(j));
                e.setDatas(datas);
                list.add(e);
            }
            ProfessionResponse response = new ProfessionResponse();
            response.setProfessions(list);
            return response;
        }
    };
}
