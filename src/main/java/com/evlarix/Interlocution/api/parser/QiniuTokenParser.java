/*
 * Reads an upload token response and turns the relative expiry in seconds into an absolute time in
 * milliseconds, measured from the moment of parsing.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.UploadTokenResp;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuTokenParser extends JSONParser<UploadTokenResp> {

	@Override
	public UploadTokenResp parse(String source) throws JSONException {
		UploadTokenResp bean = new UploadTokenResp();
		JSONObject jo = new JSONObject(source);
		bean.setUpload_token(jo.getString("upload_token"));
		long current = System.currentTimeMillis();
		// For example, expires 3600 read at clock time T gives T + 3,600,000 ms. getString and
		// getLong throw JSONException when a key is missing.
		bean.setExpires(current + jo.getLong("expires") * 1000L);
		bean.setAction(jo.getString("action"));
		return bean;
	}

}
