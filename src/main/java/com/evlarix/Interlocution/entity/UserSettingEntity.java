/*
 * Holds a user's preference flags as plain ints and converts them to and from one flat JSON object
 * with snake_case keys. toJson builds a fresh JSONObject from the fields, and parserJson
 * overwrites the fields of the same instance from a JSON string. Several JSON keys differ from the
 * Java field names, so any new setting must be added to both methods with the same key. A key
 * missing from the input leaves that setting at 0.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;
import com.evlarix.Interlocution.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingEntity implements BannerListener {
    /**
     * Serialized under the key "alert_time", not "alartTime"; both toJson and parserJson must keep
     * that spelling.
     */
    private int alartTime;
    /**
     * 是否通知中心
     */
    private int noticeCenter;

    private int noticeCenterBirthDay;

    /**
     * 震动
     */
    private int vibrate;
    /**
     * 特殊的一天
     */
    private int specialDay;

    /**
     * 是否订阅开运锦囊
     */
    private int strategy_sub;

    /**
     * 是否订阅命运锦囊
     */
    private int fortuneSub;

    /**
     * 重要日期颜色
     */
    private int listColor;

    /**
     * 个性化提醒
     */
    private int specialRemind;

    /**
     * 允许分享
     */
    private int shareBirth;

    /**
     * 立春开关
     */
    private int isLichun;

    /**
     * 虚岁开关
     */
    private int isXusui;

    /**
     * 时辰开关
     */
    private int showBirth;

    /**
     * 手机备份开关
     */
    private int autoBackup;

    /**
     * 自己看自己生日隐私
     */
    private int privacyBirth;

    /**
     * Read and written under the key "show_detail_to_following".
     */
    private int show_detail_to_following;

    /**
     * Exposed only through setBlessState and getBlessState, and serialized as "bless_public".
     */
    private int bless_public;

    /**
     * Serialized under the key "auto_add_new_birth".
     */
    private int autoAddBirth;

    public int getShow_detail_to_following() {
        return show_detail_to_following;
    }

    public void setShow_detail_to_following(int show_detail_to_following) {
        this.show_detail_to_following = show_detail_to_following;
    }

    public int getAlartTime() {
        return alartTime;
    }

    public void setAlartTime(int alartTime) {
        this.alartTime = alartTime;
    }

    public int getNoticeCenter() {
        return noticeCenter;
    }

    public void setNoticeCenter(int noticeCenter) {
        this.noticeCenter = noticeCenter;
    }

    public int getNoticeCenterBirthDay() {
        return noticeCenterBirthDay;
    }

    public void setNoticeCenterBirthDay(int noticeCenterBirthDay) {
        this.noticeCenterBirthDay = noticeCenterBirthDay;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public int getSpecialDay() {
        return specialDay;
    }

    public void setSpecialDay(int specialDay) {
        this.specialDay = specialDay;
    }


    public int getFortuneSub() {
        return fortuneSub;
    }

    public void setFortuneSub(int fortuneSub) {
        this.fortuneSub = fortuneSub;
    }

    public int getListColor() {
        return listColor;
    }

    public void setListColor(int listColor) {
        this.listColor = listColor;
    }

    public int getSpecialRemind() {
        return specialRemind;
    }

    public void setSpecialRemind(int specialRemind) {
        this.specialRemind = specialRemind;
    }

    public int getShareBirth() {
        return shareBirth;
    }

    public void setShareBirth(int shareBirth) {
        this.shareBirth = shareBirth;
    }

    public int getIsLichun() {
        return isLichun;
    }

    public void setIsLichun(int isLichun) {
        this.isLichun = isLichun;
    }

    public int getIsXusui() {
        return isXusui;
    }

    public void setIsXusui(int isXusui) {
        this.isXusui = isXusui;
    }

    public int getShowBirth() {
        return showBirth;
    }

    public void setShowBirth(int showBirth) {
        this.showBirth = showBirth;
    }

    public int getAutoBackup() {
        return autoBackup;
    }

    public void setAutoBackup(int autoBackup) {
        this.autoBackup = autoBackup;
    }

    public int getPrivacyBirth() {
        return privacyBirth;
    }

    public void setPrivacyBirth(int privacyBirth) {
        this.privacyBirth = privacyBirth;
    }

    /**
     * The accessor pair uses a different name from the field and the JSON key, so search for
     * "bless_public" when tracing this setting.
     */
    public void setBlessState(int bless_public) {
        this.bless_public = bless_public;
    }

    public int getBlessState() {
        return bless_public;
    }


    /**
     * Serialized under "strategy_subscribe", not "strategy_sub".
     */
    public int getStrategy_sub() {
        return strategy_sub;
    }

    public void setStrategy_sub(int strategy_sub) {
        this.strategy_sub = strategy_sub;
    }

    public int getAutoAddBirth() {
        return autoAddBirth;
    }

    public void setAutoAddBirth(int autoAddBirth) {
        this.autoAddBirth = autoAddBirth;
    }

    /**
     * Produces a new JSON string from the current field values and does not change the entity;
     * parserJson reads back the same 18 keys.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The first four settings are written as strings, e.g. alartTime 30 becomes "30",
            // while the rest are written as JSON numbers. parserJson still reads both back,
            // because optInt converts numeric strings.
            jsonObject.put("alert_time", alartTime + "");
            jsonObject.put("notice_center", noticeCenter + "");
            jsonObject.put("notice_center_birth_day", noticeCenterBirthDay + "");
            jsonObject.put("vibrate", vibrate + "");
            jsonObject.put("special_day", specialDay);
            jsonObject.put("fortune_sub", fortuneSub);
            jsonObject.put("list_color", listColor);
            jsonObject.put("special_remind", specialRemind);
            jsonObject.put("share_birth", shareBirth);
            jsonObject.put("is_lichun", isLichun);
            jsonObject.put("is_xusui", isXusui);
            jsonObject.put("show_birth", showBirth);
            jsonObject.put("auto_backup", autoBackup);
            jsonObject.put("privacy_birth", privacyBirth);
            jsonObject.put("show_detail_to_following", show_detail_to_following);
            jsonObject.put("strategy_subscribe", strategy_sub);
            jsonObject.put("bless_public", bless_public);
            jsonObject.put("auto_add_new_birth", autoAddBirth);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Fills this instance from a JSON string and returns it, so a caller can chain new
     * UserSettingEntity().parserJson(s).
     */
    public UserSettingEntity parserJson(String json) {
        if (StringUtils.isEmpty(json)) {
            // Empty input returns null, not this, so callers must check the result before using
            // it.
            return null;
        }
        try {
            // Malformed JSON throws here, and the catch below leaves every field at its previous
            // value while still returning this.
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when the key is absent or its value cannot be converted to a number.
            // For example, {"alert_time":"30"} sets 30, but an object without that key resets
            // alartTime to 0.
            alartTime = jsonObject.optInt("alert_time");
            noticeCenter = jsonObject.optInt("notice_center");
            noticeCenterBirthDay = jsonObject.optInt("notice_center_birth_day");
            vibrate = jsonObject.optInt("vibrate");
            specialDay = jsonObject.optInt("special_day");
            fortuneSub = jsonObject.optInt("fortune_sub");
            listColor = jsonObject.optInt("list_color");
            specialRemind = jsonObject.optInt("special_remind");
            shareBirth = jsonObject.optInt("share_birth");
            isLichun = jsonObject.optInt("is_lichun");
            isXusui = jsonObject.optInt( "is_xusui");
            showBirth = jsonObject.optInt("show_birth");
            autoBackup = jsonObject.optInt("auto_backup");
            privacyBirth = jsonObject.optInt("privacy_birth");
            show_detail_to_following = jsonObject.optInt("show_detail_to_following");
            strategy_sub = jsonObject.optInt("strategy_subscribe");
            bless_public = jsonObject.optInt("bless_public");
            autoAddBirth = jsonObject.optInt("auto_add_new_birth");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the same mutated object rather than a copy.
        return this;
    }
}
