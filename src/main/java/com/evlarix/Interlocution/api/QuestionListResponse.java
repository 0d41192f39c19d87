package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.entity.QuestionEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A page of the question feed (ask/question/list, ask/question/new): its questions and the poll interval in seconds. */
public class QuestionListResponse {
    private ArrayList<QuestionEntity> items = new ArrayList<>();
    private int interval;

    public ArrayList<QuestionEntity> getItems() { return items; }
    public int getInterval() { return interval; }

    /** Reads {"period", "items": [{"post_id", "created_at_hm", "category", "content", "icon", "price", "replyTimes"}]}. */
    public static class Parser extends JSONParser<QuestionListResponse> {
        @Override
        public QuestionListResponse parse(String result) throws JSONException {
            JSONObject json = new JSONObject(result);
            QuestionListResponse r = new QuestionListResponse();
            r.interval = json.optInt("period");
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                QuestionEntity q = new QuestionEntity();
                q.setPostId(o.optString("post_id"));
                q.setDate(o.optString("created_at_hm"));
                q.setTitle(o.optString("category"));
                q.setQuestion(o.optString("content"));
                q.setIcon(o.optString("icon"));
                q.setPrice(o.optInt("price"));
                q.setAnswerCount(o.optInt("replyTimes"));
                r.items.add(q);
            }
            return r;
        }
    }
}
