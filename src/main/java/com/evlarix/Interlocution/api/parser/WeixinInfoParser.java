package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.WeixinInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads WeChat's sns/userinfo answer (openid, nickname, sex, headimgurl). */
public class WeixinInfoParser extends BaseParser<WeixinInfo> {

    @Override
    public WeixinInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        WeixinInfo info = new WeixinInfo();
        info.setOpenId(json.optString("openid"));
        info.setNickName(json.optString("nickname"));
        info.setSex(json.optInt("sex"));
        info.setHeadImgUrl(json.optString("headimgurl"));
        return info;
    }
}
