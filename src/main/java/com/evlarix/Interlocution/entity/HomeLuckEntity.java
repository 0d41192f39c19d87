package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * The fortune entry of the home screen: title, number (sent as "subtitle"), priority and link.
 */
public class HomeLuckEntity implements Serializable {
    private String title;
    private int num;
    private int priority;
    private String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
