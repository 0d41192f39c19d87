// Stand-in for the NetEase NIM SDK (not served on Maven Central): makes outgoing messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import android.graphics.BitmapFactory;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.tip);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment a = new ImageAttachment();
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        a.setWidth(Math.max(o.outWidth, 0));
        a.setHeight(Math.max(o.outHeight, 0));
        m.setAttachment(a);
        return m;
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.audio);
        AudioAttachment a = new AudioAttachment();
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDuration(duration);
        m.setAttachment(a);
        return m;
    }

    /** A message that only marks a time, e.g. as an anchor for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }
}
