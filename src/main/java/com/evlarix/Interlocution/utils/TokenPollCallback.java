/*
 * Handles the status poll started after a 433 reply, based on the "status" field. "pending" calls
 * requestToken again after two seconds. "success" calls it at once, which returns the stored token
 * if valid or starts a new fetch. "fail" reports an error and clears requesting, and any other
 * value does nothing.
 */
package com.evlarix.Interlocution.utils;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;

class TokenPollCallback extends BaseObserver<JsonObject> {
    final TokenRequestCallback tokenRequestCallback;

    TokenPollCallback(TokenRequestCallback callback) {
        tokenRequestCallback = callback;
    }

    private void retryRequest(TokenManager.TokenCallback callback) {
        // startCallback is false, so the waiting caller does not get onStart a second time.
        tokenRequestCallback.tokenManager.requestToken(callback, false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onApiError(ApiException e) {
        // An API error ends the flow: the caller gets the error and requesting is cleared.
        if (tokenRequestCallback.callback != null) {
            tokenRequestCallback.callback.onError(e);
        }
        tokenRequestCallback.tokenManager.requesting = false;
    }

    @Override
    public void onSuccess(JsonObject o) {
        String statue = o.get("status").getAsString();
        //                        等待
        if (StringUtils.isNotEmpty(statue) && statue.equals("pending")) {
            tokenRequestCallback.tokenManager.handler.postDelayed(() -> retryRequest(tokenRequestCallback.callback), 2000);
        } else if (StringUtils.isNotEmpty(statue) && statue.equals("success")) {
            tokenRequestCallback.tokenManager.requestToken(tokenRequestCallback.callback, false);
        } else if (StringUtils.isNotEmpty(statue) && statue.equals("fail")) {
            if (tokenRequestCallback.callback != null)
                tokenRequestCallback.callback.onError(new ApiException("失败"));
            tokenRequestCallback.tokenManager.requesting = false;
        }
    }
}
