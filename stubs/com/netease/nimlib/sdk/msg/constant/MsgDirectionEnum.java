// Stand-in for the NetEase NIM SDK (not served on Maven Central): whether a message was sent (Out) or received (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
