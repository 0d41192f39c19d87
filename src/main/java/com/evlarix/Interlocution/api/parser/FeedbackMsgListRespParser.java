/*
 * Turns a JSON array of feedback messages into one FeedbackMsgResp, adding a FeedbackMsg for each
 * element in array order.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.FeedbackMsgResp;
import com.evlarix.Interlocution.entity.FeedbackMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMsgListRespParser extends JSONParser<FeedbackMsgResp> {
	
	@Override
	public FeedbackMsgResp parse(String result) throws JSONException {
		FeedbackMsgResp resp = new FeedbackMsgResp();
		// Throws JSONException unless the whole result is a JSON array, and each element must be
		// an object for the cast below.
		JSONArray jsonArray = new JSONArray(result);
		for(int i = 0; i < jsonArray.length(); i ++) {
			JSONObject item = (JSONObject) jsonArray.get(i);
		    FeedbackMsg msg = new FeedbackMsg();
		    msg.setId(item.optInt("id"));
		    msg.setTime(item.optString("add_on"));
		    msg.setType(item.optString("type"));
		    msg.setContent(item.optString("content"));
		    // Only an is_response of exactly 1 counts as a response; 0, a missing key or any other
		    // number gives false.
		    msg.setResponse(item.optInt("is_response") == 1);
		    resp.addMsg(msg);
		}
		return resp;
	}

}
