package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** An outside account (WeChat, Weibo, QQ, Facebook) bound to the user's account. */
public class ThirdBinding implements Serializable {

    public static final int WEIXIN = 1;
    public static final int SINA = 2;
    public static final int QQ = 3;
    public static final int FACEBOOK = 4;
    public static final int TYPE_WEIXIN = WEIXIN;
    public static final int TYPE_SINA = SINA;
    public static final int TYPE_FACEBOOK = FACEBOOK;

    /** The platform, one of the constants above; type and platform are the same value. */
    private int type;
    private String uid;
    private String openId;
    private String unionId;
    private String token;
    private String nickName;
    private String avatar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return type;
    }

    public void setPlatform(int platform) {
        this.type = platform;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The older settings screen's names: the avatar, and the outside account's own id it shows it under. */
    private String headUrl;

    public void setAvatarUrl(String avatar) {
        this.avatar = avatar;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        setOpenId(headUrl);
    }

    /** The name the outside account goes by (its nickname). */
    public void setBindingName(String name) {
        setNickName(name);
    }
}
