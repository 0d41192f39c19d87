// Stand-in for the NetEase NIM SDK (not served on Maven Central): vendor push; the stand-in has no push channel.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    boolean isPushNoDisturbConfigExist();
}
