// Stand-in for the NetEase NIM SDK (not served on Maven Central): login state changes.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<? super StatusCode> observer, boolean register);
}
