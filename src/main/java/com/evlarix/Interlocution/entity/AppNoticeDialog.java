package com.evlarix.Interlocution.entity;

/** An in-app notice that a custom notification carries: icon, title, body, their colours, the link it opens and how long it stays (ms). */
public class AppNoticeDialog {
    private String icon;
    private String title;
    private String body;
    private String titleColor;
    private String bodyColor;
    private String uri;
    private long duration;
    private String content;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getTitleColor() { return titleColor; }
    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }
    public String getBodyColor() { return bodyColor; }
    public void setBodyColor(String bodyColor) { this.bodyColor = bodyColor; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
