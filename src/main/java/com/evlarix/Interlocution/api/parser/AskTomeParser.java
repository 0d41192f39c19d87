package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.AskTomeResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the asked-to-me list: "items" holds one group per day ("time", "total_answer",
 * "total_exp", "total_credit", "list"); the day's fields are copied onto each of its rows.
 */
public class AskTomeParser extends JSONParser<AskTomeResp> {
    @Override
    public AskTomeResp parse(String result) throws JSONException {
        AskTomeResp resp = new AskTomeResp();
        JSONArray groups = new JSONObject(result).optJSONArray("items");
        if (groups == null) {
            return resp;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            AskTomeResp.ItemsBean bean = new AskTomeResp.ItemsBean();
            JSONArray rows = group.optJSONArray("list");
            for (int j = 0; rows != null && j < rows.length(); j++) {
                JSONObject row = rows.getJSONObject(j);
                AskTomeResp.ItemsBean.ListBean item = new AskTomeResp.ItemsBean.ListBean();
                item.setTime(group.optString("time"));
                item.setTotal_answer(group.optInt("total_answer"));
                item.setTotal_exp(group.optInt("total_exp"));
                item.setTotal_credit(group.optInt("total_credit"));
                item.setImage(row.optString("image", null));
                item.setContent(row.optString("content", null));
                item.setAsk_alias(row.optString("ask_alias"));
                item.setPrice(row.optInt("price"));
                item.setCreated_at_hm(row.optString("created_at_hm"));
                item.setStar(row.optInt("star"));
                item.setCredit(row.optString("credit"));
                item.setExp(row.optString("exp"));
                item.setPost_id(row.optString("post_id"));
                bean.getList().add(item);
            }
            resp.getItems().add(bean);
        }
        return resp;
    }
}
