package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * An in-app notice shown at the top of the screen: title and body with optional colours, the
 * icon, the URI or chat session a tap opens, and how long it stays, in milliseconds.
 */
public class AppNoticeMessage implements Serializable {
    private String icon;
    private String title;
    private String body;
    private String titleColor;
    private String bodyColor;
    private String uri;
    private String sessionId;
    private long duration;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
