// Stand-in for the NetEase NIM SDK (not served on Maven Central): the attachment of a message, stored as JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
