// Stand-in for the NetEase NIM SDK (not served on Maven Central): one entry of the recent-contact list, kept by MsgServiceImpl.
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage last;
    int unreadCount;
    private long tag;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    void setLastMessage(IMMessage last) {
        this.last = last;
    }

    IMMessage getLastMessage() {
        return last;
    }

    @Override public String getContactId() { return contactId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return last == null ? null : last.getFromAccount(); }
    @Override public String getRecentMessageId() { return last == null ? null : last.getUuid(); }
    @Override public MsgTypeEnum getMsgType() { return last == null ? MsgTypeEnum.undef : last.getMsgType(); }
    @Override public MsgStatusEnum getMsgStatus() { return last == null ? MsgStatusEnum.success : last.getStatus(); }
    @Override public int getUnreadCount() { return unreadCount; }
    /** The last message's text; for a picture, voice, video, place or file, a short summary of its kind. */
    @Override
    public String getContent() {
        if (last == null) return "";
        switch (last.getMsgType()) {
            case image: return "[图片]";
            case audio: return "[语音]";
            case video: return "[视频]";
            case location: return "[位置]";
            case file: return "[文件]";
            default: return last.getContent() == null ? "" : last.getContent();
        }
    }
    @Override public long getTime() { return last == null ? 0 : last.getTime(); }
    @Override public MsgAttachment getAttachment() { return last == null ? null : last.getAttachment(); }
    @Override public long getTag() { return tag; }
    @Override public void setTag(long tag) { this.tag = tag; }
}
