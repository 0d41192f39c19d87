/*
 * A lazily created singleton that hands out a stored token or fetches a new one. refreshToken
 * resets the shared failure count. If a fetch is already running, it checks again after one second
 * through deliverToken. Otherwise requestToken either returns a valid cached token or subscribes
 * TokenRequestCallback to the token endpoint. TokenRequestCallback and TokenPollCallback read the
 * handler, retry code and fail count, and clear requesting when they finish with a token or an
 * error.
 */
package com.evlarix.Interlocution.utils;

import android.os.Handler;
import android.os.Looper;

import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * token 初始化管理类
 */
public class TokenManager {
    /**
     * volatile keeps the double-checked lock in getInstance from publishing a half-built instance.
     */
    private static volatile TokenManager instance;
    /**
     * When the token endpoint returns this code, TokenRequestCallback starts status polling
     * instead of counting a failure.
     */
    int retryErrorCode = 433;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set while a fetch is running. While it is set, refreshToken defers callers instead of
     * starting another request.
     */
    boolean requesting = false;
    /**
     * Shared across all requests. Only refreshToken resets it to zero.
     */
    static int failCount = 0;

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) instance = new TokenManager();
            }
        }
        return instance;
    }

    //返回token
    private void deliverToken(TokenCallback callback) {
        // A valid token is handed over through handler.post, so the callback runs later on the
        // main thread. An invalid token goes through refreshToken, which re-checks every second
        // while a fetch is running.
        final TokenEntity tokenEntity = AppPrefs.getTokenEntity();
        if (tokenEntity.isValid()) {
            handler.post(() -> {
                if (callback != null) callback.onTokenReady(tokenEntity);
            });
        } else {
            refreshToken(callback);
        }
    }

    //刷新token
    public synchronized void refreshToken(TokenCallback callback) {
        failCount = 0;
        if (requesting) {
            handler.postDelayed(() -> deliverToken(callback), 1000);
            return;
        }
        requestToken(callback, true);
    }

    //获取token
    public synchronized void requestToken(TokenCallback callback, boolean startCallback) {
        requesting = true;
        if (startCallback && callback != null) callback.onStart();
        TokenEntity tokenEntity = AppPrefs.getTokenEntity();
        // A valid cached token is delivered at once on the calling thread, unlike deliverToken.
        if (tokenEntity.isValid()) {
            if (callback != null) callback.onTokenReady(tokenEntity);
            requesting = false;
        } else {
            ServiceCreator serviceCreator = new ServiceCreator();
            serviceCreator.getService().getBrapiToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TokenRequestCallback(this, callback));
        }
    }

    public interface TokenCallback {
        //开始申请token
        void onStart();

        //返回token
        void onTokenReady(TokenEntity tokenEntity);

        //token失败
        void onError(ApiException e);
    }
}
