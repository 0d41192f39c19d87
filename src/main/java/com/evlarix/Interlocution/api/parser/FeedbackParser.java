/*
 * Parses a top-level JSON array of feedback messages into a FeedbackList, one FeedbackMsg per
 * element in array order.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.FeedbackList;
import com.evlarix.Interlocution.entity.FeedbackMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParser extends BaseParser<FeedbackList> {

    public FeedbackList parseFeedback(String data) throws JSONException {
        FeedbackList messages = new FeedbackList();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // Every element must be a JSON object; any other element makes the cast throw
            // ClassCastException, which parseFeedback does not catch.
            JSONObject item = (JSONObject) array.get(i);
            FeedbackMsg msg = new FeedbackMsg();
            msg.setId(item.optInt("id"));
            msg.setTime(item.optString("add_on"));
            msg.setType(item.optString("type"));
            msg.setContent(item.optString("content"));
            // Only is_response equal to 1 sets the response flag; missing or other values give
            // false.
            msg.setResponse(item.optInt("is_response") == 1);
            messages.add(msg);
        }
        return messages;
    }
}
