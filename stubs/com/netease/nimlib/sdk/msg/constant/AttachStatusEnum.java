// Stand-in for the NetEase NIM SDK (not served on Maven Central): the transfer state of an attachment.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
