/*
 * Holds the signed-in account's state: user ids, token, login name, hashed password, phone and
 * email verification flags, linked social accounts and a few server-supplied flags. isLogin looks
 * only at the token, so an empty or null token makes the account read as signed out. getSnsJson
 * turns the linked accounts in snsInfo into one JSON array string. token, login, hashedPassword
 * and phone start as empty strings and the flags at 0, so a fresh instance reads as signed out and
 * unverified.
 */
package com.evlarix.Interlocution.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 **/
public class UserAccountInfo {
    private int uid = 0;

    private int wuid = 0;
    private String token = "";
    private String login = "";
    private String hashedPassword = "";
    private int cityCode;
    private String phone = "";
    private int phoneVerified = 0;
    private int emailVerified = 0;
    private ArrayList<SnsEntity> snsInfo = new ArrayList<SnsEntity>();// sns帐号绑定
    private boolean modify;
    private String centerBg;
    private int source_promote;
    private int hasSquareInfo;

    public String getCenterBg() {
        return centerBg;
    }

    public void setCenterBg(String centerBg) {
        this.centerBg = centerBg;
    }

    public String getNonage_notice() {
        return nonage_notice;
    }

    public void setNonage_notice(String nonage_notice) {
        this.nonage_notice = nonage_notice;
    }

    public int getNonage() {
        return nonage;
    }

    public void setNonage(int nonage) {
        this.nonage = nonage;
    }

    public int getReward_coupon() {
        return reward_coupon;
    }

    public void setReward_coupon(int reward_coupon) {
        this.reward_coupon = reward_coupon;
    }

    /**
     * Stored and returned as given; they start at 0 or null.
     */
    private int reward_coupon;
    private String nonage_notice;
    private int nonage;

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public UserAccountInfo() {

    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(int phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public ArrayList<SnsEntity> getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(ArrayList<SnsEntity> mSnsInfo) {
        this.snsInfo = mSnsInfo;
    }

    /**
     * Returns "" rather than "[]" when snsInfo is null or empty. Each object gets sns_type as a
     * string (type 1 is written as "1"), plus sns_id, nickname, token and unionId. Android's
     * JSONObject.put drops a key whose value is null, and a JSONException is printed while the
     * partly filled object is still added.
     */
    public String getSnsJson() {
        JSONArray jsonArray = new JSONArray();
        if (snsInfo == null || snsInfo.size() == 0) {
            return "";
        }
        for (SnsEntity sns : snsInfo) {
            JSONObject json = new JSONObject();
            try {
                json.put("sns_type", "" + sns.getSnsType());
                json.put("sns_id", sns.getSnsId());
                json.put("nickname", sns.getNickName());
                json.put("token", sns.getToken());
                json.put("unionId", sns.getUnionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }

        return jsonArray.toString();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWuid() {
        return wuid;
    }

    public void setWuid(int wuid) {
        this.wuid = wuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Any non-empty token counts; a null token reads as signed out because TextUtils.isEmpty
     * treats null as empty.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }


    /**
     * Only the value 1 counts as verified; 0 and every other value do not.
     */
    public boolean isVerfiedNumber() {
        return phoneVerified == 1;
    }

    public int getSource_promote() {
        return source_promote;
    }

    public void setSource_promote(int source_promote) {
        this.source_promote = source_promote;
    }

    public int getHasSquareInfo() {
        return hasSquareInfo;
    }

    public void setHasSquareInfo(int hasSquareInfo) {
        this.hasSquareInfo = hasSquareInfo;
    }
}
