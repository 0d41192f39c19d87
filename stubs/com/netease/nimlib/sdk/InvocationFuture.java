// Stand-in for the NetEase NIM SDK (not served on Maven Central): the pending result of a call; the callback is called once, on the main looper.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<? super T> callback);
}
