package com.evlarix.Interlocution.api;

import org.json.JSONObject;

/** A response body read as JSON, under the name the question and chat screens use for it. */
public class ApiResult extends ApiResponse {

    public ApiResult(String value) {
        super(value);
    }

    public ApiResult(JSONObject data) {
        super(data);
    }
}
