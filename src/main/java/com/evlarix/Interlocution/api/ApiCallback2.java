package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.net.ApiException;

/**
 * Callback of one request: onStart and showLoading when it begins, then onComplete with the result
 * or onError, then onFinish. Only the outcome methods must be written; the others do nothing.
 */
public interface ApiCallback2<T> {
    default void onStart() {
    }

    default void showLoading() {
    }

    void onComplete(T result);

    void onError(ApiException e);

    default void onFinish() {
    }
}
