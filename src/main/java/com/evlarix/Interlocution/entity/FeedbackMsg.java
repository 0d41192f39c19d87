package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One message of the feedback thread: the user's or the staff's answer (response). */
public class FeedbackMsg implements Serializable {
    private int id;
    private String time;
    private String type;
    private String content;
    private boolean response;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }
}
