// Stand-in for the NetEase NIM SDK (not served on Maven Central): a pending result that can be given up.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
