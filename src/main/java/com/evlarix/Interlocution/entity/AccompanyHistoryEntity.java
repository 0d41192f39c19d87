package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One past accompany session: who it was with, when, how long (seconds), the rating given and where its review opens. */
public class AccompanyHistoryEntity implements Serializable {
    private String channel = "";
    private String time = "";
    private int timeLength;
    private int charge_time_length;
    private int star;
    private int chat_type;
    private String live_short_icon = "";
    private String markUri = "";
    private HistoryUser user = new HistoryUser();

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getTimeLength() { return timeLength; }
    public void setTimeLength(int timeLength) { this.timeLength = timeLength; }
    public int getCharge_time_length() { return charge_time_length; }
    public void setCharge_time_length(int v) { this.charge_time_length = v; }
    public int getStar() { return star; }
    public void setStar(int star) { this.star = star; }
    public int getChat_type() { return chat_type; }
    public void setChat_type(int chat_type) { this.chat_type = chat_type; }
    public String getLive_short_icon() { return live_short_icon; }
    public void setLive_short_icon(String v) { this.live_short_icon = v; }
    public String getMarkUri() { return markUri; }
    public void setMarkUri(String markUri) { this.markUri = markUri; }
    public HistoryUser getUser() { return user; }
    public void setUser(HistoryUser user) { this.user = user; }

    /** The other side of the session. */
    public static class HistoryUser implements Serializable {
        private int uid;
        private String nickname = "";
        private String avatar = "";

        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
    }
}
