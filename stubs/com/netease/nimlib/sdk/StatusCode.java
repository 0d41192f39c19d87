// Stand-in for the NetEase NIM SDK (not served on Maven Central): the login state of the client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT;

    public boolean wontAutoLogin() {
        return this == KICKOUT || this == INVALID;
    }
}
