// Stand-in for the NetEase NIM SDK (not served on Maven Central): messages, recent contacts and unread counts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Chatting with everyone: in the message list. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** Chatting with no one: out of the chat screens. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /** The conversation on screen; its incoming messages do not count as unread. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores a message without sending it; notify hands it to the receive observers. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Up to limit messages of the anchor's conversation before the anchor, newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear);

    /** Newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    void updateRecent(RecentContact recent);

    void deleteRecentContact(RecentContact recent);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** Deletes the conversation's messages on this device. */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Deletes the conversation's roaming copy on the server (there is none here). */
    void clearServerHistory(String account, SessionTypeEnum sessionType);
}
