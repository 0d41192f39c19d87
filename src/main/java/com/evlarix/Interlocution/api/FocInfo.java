package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.FocAction;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The lucky-coin page's texts, pictures, invite link and actions (ApiClient.getFocHint / getFocInfo). */
public class FocInfo implements Serializable {
    String title;
    @SerializedName("sign_title")
    String signTitle;
    @SerializedName("sign_sub_title")
    String signSubTitle;
    @SerializedName("sign_image_url")
    String signImageUrl;
    @SerializedName("invite_image_url")
    String inviteImageUrl;
    @SerializedName("invite_url")
    String inviteUrl;
    @SerializedName("rule_url")
    String ruleUrl;
    @SerializedName("bg_url")
    String bgUrl;
    @SerializedName("logo_url")
    String logoUrl;
    ArrayList<FocAction> actions;

    public String getTitle() {
        return title;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public String getSignSubTitle() {
        return signSubTitle;
    }

    public String getSignImageUrl() {
        return signImageUrl;
    }

    public String getInviteImageUrl() {
        return inviteImageUrl;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public ArrayList<FocAction> getActions() {
        return actions;
    }
}
