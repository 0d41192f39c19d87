/*
 * Handles the token endpoint's reply for one caller. On success, the token, uuid and expiry are
 * stored, a matching TokenEntity goes to the caller, and requesting is cleared. A 433 error starts
 * a status poll handled by TokenPollCallback. Other errors retry through requestToken until the
 * shared fail count passes 3, and then the error is reported.
 */
package com.evlarix.Interlocution.utils;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRequestCallback extends BaseObserver<JsonObject> {
    /**
     * May be null, so every use is null-checked.
     */
    final TokenManager.TokenCallback callback;
    final TokenManager tokenManager;

    TokenRequestCallback(TokenManager manager, TokenManager.TokenCallback token) {
        tokenManager = manager;
        callback = token;
    }

    @Override
    public void onApiError(ApiException e) {
        //初始化token错误  defaultCode = 433
        if (e.getCode() == tokenManager.retryErrorCode) {
            ServiceCreator serviceCreator = new ServiceCreator();
            // The status poll asks brapi/token again: it answers 433 while the token is still being made.
            serviceCreator.getService().getBrapiToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TokenPollCallback(this));
        } else {
            // Pre-increment means failures counted 1 to 3 each retry. The fourth failure since the
            // last refreshToken reports the error.
            if (++TokenManager.failCount > 3) {
                if (callback != null) {
                    callback.onError(e);
                }
                tokenManager.requesting = false;
            } else {
                // The retry skips onStart, because the caller already received it.
                tokenManager.requestToken(callback, false);
            }
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onSuccess(JsonObject o) {
        if (o == null) return;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // optString returns "" and optLong returns 0 for a missing key, so absent fields are
        // stored as empty or zero.
        String token = jsonObject.optString("token");
        String profileRepoUuid = jsonObject.optString("profileRepoUuid");
        long tokenTimeStamp = jsonObject.optLong("expireAt");
        // The token is saved before the caller is notified, so later getTokenEntity calls see the
        // same values.
        AppPrefs.saveToken(token, tokenTimeStamp, profileRepoUuid);
        TokenEntity tokenEntity = new TokenEntity();
        tokenEntity.setToken(token);
        tokenEntity.setUuid(profileRepoUuid);
        tokenEntity.setTime(tokenTimeStamp);
        if (callback != null) callback.onTokenReady(tokenEntity);
        tokenManager.requesting = false;
    }
}
