/*
 * Holds one response object: an expiry number, a list of PayInfo entries and four share strings,
 * each read and written through plain getters and setters with no checks. It implements
 * BirthdayResp and Serializable, so it can be passed where that interface is expected or written
 * into a Bundle or Intent extra.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

import java.io.Serializable;
import java.util.ArrayList;

public class WeixinAskPresent implements BirthdayResp, Serializable {
    private long expireAt;
    private ArrayList<PayInfo> payInfos;
    private String shareThumbUrl;
    private String shareTips;
    private String shareTitle;
    private String shareUrl;

    public WeixinAskPresent() {
        // Starting with an empty list means getPayInfos returns a list, not null, until
        // setPayInfos replaces it.
        payInfos = new ArrayList<>();
    }

    public long getExpireAt() {
        return expireAt;
    }

    public ArrayList<PayInfo> getPayInfos() {
        return payInfos;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    public String getShareTips() {
        return shareTips;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setPayInfos(ArrayList<PayInfo> payInfos) {
        this.payInfos = payInfos;
    }

    public void setShareThumbUrl(String shareThumbUrl) {
        this.shareThumbUrl = shareThumbUrl;
    }

    public void setShareTips(String shareTips) {
        this.shareTips = shareTips;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
