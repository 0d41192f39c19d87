// Stand-in for the NetEase NIM SDK (not served on Maven Central): the result of an asynchronous call.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
