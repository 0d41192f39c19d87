package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** What a share sends: its kind, link, title, subtitle and icon (a URL, or a file once downloaded). */
public class ShareContent implements Serializable {
    private String type;
    private String url;
    private String title;
    private String subtitle;
    private String icon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // What the older web pages share (BaseJSActivity.share): the text, pictures and the WeChat mini-program and QR fields.
    private String text;
    private String summary;
    private String thumb;
    private String picUrl;
    private String imagePath;
    private String event;
    private String oiEvent;
    private String miniProgramPath;
    private String miniProgramUserName;
    private String qrCode;
    private String qrCodeBgUrl;
    private String qrCodeUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public String getQrCodeBgUrl() {
        return qrCodeBgUrl;
    }

    public void setQrCodeBgUrl(String qrCodeBgUrl) {
        this.qrCodeBgUrl = qrCodeBgUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /** The downloaded picture, null when none was downloaded. */
    public java.io.File getImageFile() {
        return imagePath == null || imagePath.isEmpty() ? null : new java.io.File(imagePath);
    }

    /** The shared link as sent to a platform: the url, marked with the platform it went to. */
    public String getShareUrl(String platform) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return android.net.Uri.parse(url).buildUpon().appendQueryParameter("from", platform).build().toString();
    }
}
