package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * What opening a live room needs: the channel and its token, the role in it (1 = broadcaster),
 * the broadcaster's uid and RTM uid, the room's notices, its mode, where it was opened from
 * (position), and the broadcaster's video settings.
 */
public class LivePreEntity implements Serializable {
    private String channel;
    private String token;
    private int role;
    private int uid;
    private int rtmUid;
    private String live_notice;
    private String notice;
    private int liveMode;
    private String position;
    private int dimensions_x;
    private int dimensions_y;
    private int framerate;
    private int bitrate;
    private int orientation_mode;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRtmUid() {
        return rtmUid;
    }

    public void setRtmUid(int rtmUid) {
        this.rtmUid = rtmUid;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getDimensions_x() {
        return dimensions_x;
    }

    public void setDimensions_x(int dimensions_x) {
        this.dimensions_x = dimensions_x;
    }

    public int getDimensions_y() {
        return dimensions_y;
    }

    public void setDimensions_y(int dimensions_y) {
        this.dimensions_y = dimensions_y;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getOrientation_mode() {
        return orientation_mode;
    }

    public void setOrientation_mode(int orientation_mode) {
        this.orientation_mode = orientation_mode;
    }

    @Override
    public String toString() {
        return "LivePreEntity{channel=" + channel + ", role=" + role + ", uid=" + uid + ", liveMode=" + liveMode + "}";
    }
}
