package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.entity.ProfessionEntity;
import com.evlarix.Interlocution.entity.RelationEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    /** The relation groups a person can be put in, each with its candidate relations. */
    public static void getRelationGroups(ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "brapi/relation/groups").get(), RELATION_GROUPS, callback);
    }

    /**
     * Saves the relations of the person targetUuid in the profile store of token and uuid: each
     * entry is added, or removed when flagged deleted. The answer holds the person's relations now.
     */
    public static void addRelations(String token, String uuid, String targetUuid, ArrayList<RelationEntity> relations, ApiCallback callback) {
        JSONArray list = new JSONArray();
        JSONObject body = new JSONObject();
        try {
            for (RelationEntity r : relations) {
                list.put(new JSONObject().put("relation_name", r.getRelationName()).put("relation_label", r.getRelationLabel())
                        .put("group_name", r.getGroupName()).put("del", r.isDel() ? 1 : 0));
            }
            body.put("relation_uuid", targetUuid).put("relations", list);
        } catch (JSONException ignored) {
        }
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "brapi/relation").newBuilder()
                .addQueryParameter("token", token).addQueryParameter("uuid", uuid).build();
        ApiClient.send(new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    private static final JSONParser<ApiResult> RESULT = new JSONParser<ApiResult>() {
        @Override
        public ApiResult parse(String result) throws JSONException {
            return new ApiResult(new JSONObject(result));
        }
    };

    private static ArrayList<RelationGroup> relationGroups(JSONArray items) throws JSONException {
        ArrayList<RelationGroup> groups = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            RelationGroup g = new RelationGroup();
            g.setGroupName(o.optString("group_name"));
            g.setRelationName(o.optString("relation_name"));
            g.setRelationLabel(o.optString("relation_label"));
            g.setChildren(relationGroups(o.optJSONArray("children")));
            groups.add(g);
        }
        return groups;
    }

    private static final JSONParser<RelationGroupResponse> RELATION_GROUPS = new JSONParser<RelationGroupResponse>() {
        @Override
        public RelationGroupResponse parse(String result) throws JSONException {
            RelationGroupResponse response = new RelationGroupResponse();
            response.setGroups(relationGroups(new JSONObject(result).optJSONArray("groups")));
            return response;
        }
    };
}
