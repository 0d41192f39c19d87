package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.ApiResponse;

import org.json.JSONObject;

/** WeChat's answer about a user (nickname, headimgurl, unionid), read from its JSON. */
public class WeixinUserInfo extends ApiResponse {

    public WeixinUserInfo(JSONObject json) {
        super(json);
    }

    public String getNickName() {
        return getJson().optString("nickname");
    }

    public String getNickname() {
        return getNickName();
    }

    public String getAvatar() {
        return getJson().optString("headimgurl");
    }

    public String getHeadImgUrl() {
        return getAvatar();
    }

    public String getUnionId() {
        return getJson().optString("unionid");
    }

    public String getHeadImageUrl() {
        return getAvatar();
    }

    public String getOpenId() {
        return getJson().optString("openid");
    }

    /** The name the bound WeChat account goes by: its nickname. */
    public String getBindingName() {
        return getNickName();
    }
}
