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
}
