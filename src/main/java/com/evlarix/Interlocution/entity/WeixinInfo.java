package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A WeChat user's public profile, from the sns/userinfo answer. Sex: 1 male, 2 female, 0 unknown. */
public class WeixinInfo implements Serializable {
    private String openId = "";
    private String nickName = "";
    private int sex;
    private String headImgUrl = "";

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
