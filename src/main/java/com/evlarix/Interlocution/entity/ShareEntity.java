package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * What a share sends: title, description and text, the link, a picture (remote or local file),
 * a thumbnail (remote, or a bundled drawable id in localThumbUrl, -1 for none), a WeChat mini
 * program, a QR code, the share type, and the analytics events to record (event, oiEvent).
 */
public class ShareEntity implements Serializable {
    private String title;
    private String description;
    private String text;
    private String url;
    private String picUrl;
    private String picLocUrl;
    private String thumbUrl;
    private String type;
    private String event;
    private String oiEvent;
    private String miniProgramPath;
    private String miniProgramUserName;
    private String qrCode;
    private String qrCodeImg;
    private String qrCodeUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicLocUrl() {
        return picLocUrl;
    }

    public void setPicLocUrl(String picLocUrl) {
        this.picLocUrl = picLocUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getOiEvent() {
        return oiEvent;
    }

    public void setOiEvent(String oiEvent) {
        this.oiEvent = oiEvent;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public void setQrCodeImg(String qrCodeImg) {
        this.qrCodeImg = qrCodeImg;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    private int localThumbUrl = -1;

    public int getLocalThumbUrl() {
        return localThumbUrl;
    }

    public void setLocalThumbUrl(int localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
    }

    /**
     * The link tagged with the channel it is shared to, e.g. "friend" or "friends" for WeChat:
     * http://a/b gives http://a/b?from=friend. An empty link stays as it is.
     */
    public String getUrl(String channel) {
        if (url == null || url.isEmpty() || channel == null || channel.isEmpty()) {
            return url;
        }
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        return base + (base.contains("?") ? "&" : "?") + "from=" + channel + fragment;
    }
}
