package com.evlarix.Interlocution.api;

import org.json.JSONObject;

/**
 * The answer of a code check or a password setting (ApiClient.verifyCode / setPassword): the
 * account the phone signs in to, its uid and token.
 */
public class VerifyResult extends ApiResponse {

    public VerifyResult(JSONObject account) {
        super(account);
    }

    public String getUid() {
        return getData().optString("uid");
    }

    public String getToken() {
        return getData().optString("tok");
    }
}
