// Stand-in for the NetEase NIM SDK (not served on Maven Central): a result that is known at once and is handed to the callback,
// when one is set, on the main looper.
package com.netease.nimlib.session;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public class NimResult<T> implements AbortableFuture<T> {
    private final int code;
    private final T value;
    private boolean aborted;

    private NimResult(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public static <T> NimResult<T> success(T value) {
        return new NimResult<>(ResponseCode.RES_SUCCESS, value);
    }

    public static <T> NimResult<T> failure(int code) {
        return new NimResult<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<? super T> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (aborted) return;
            if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(value);
            else callback.onFailed(code);
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
