/*
 * Reads a single JSON object into a FeedbackMsg with the same key mapping the list parser applies
 * to each element.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.FeedbackMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMsgParser extends JSONParser<FeedbackMsg> {
	
	@Override
	public FeedbackMsg parse(String result) throws JSONException {
		// Throws JSONException when result is not a JSON object; missing keys fall back to 0 or an
		// empty string.
		JSONObject json = new JSONObject(result);
		FeedbackMsg msg = new FeedbackMsg();
	    msg.setId(json.optInt("id"));
	    msg.setTime(json.optString("add_on"));
	    msg.setType(json.optString("type"));
	    msg.setContent(json.optString("content"));
	    msg.setResponse(json.optInt("is_response") == 1);
		return msg;
	}

}
