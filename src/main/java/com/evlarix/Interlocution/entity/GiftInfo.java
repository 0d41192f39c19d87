package com.evlarix.Interlocution.entity;

/** One gift of the first-recharge offer (the older wallet's gift popup): icon, title, text. */
public class GiftInfo {
    private String icon;
    private String title;
    private String content;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
