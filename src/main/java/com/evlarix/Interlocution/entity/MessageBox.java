package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One thread of the message box (msgbox): its latest title and content, unread count and time
 * (ts, in seconds). The system thread has thread_id 1000.
 */
public class MessageBox implements Serializable {
    private String id;
    private int thread_id;
    private String title;
    private String icon;
    private String content;
    private int unread_cnt;
    private long ts;
    private int otherId;
    private String uri;
    private ArrayList<TextAttr> textAttrs;

    public void setId(String id) {
        this.id = id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setOtherId(int otherId) {
        this.otherId = otherId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void addTextAttr(TextAttr textAttr) {
        if (textAttrs == null) {
            textAttrs = new ArrayList<>();
        }
        textAttrs.add(textAttr);
    }
}
