package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One entry of the events square: its headline ("h1"), picture and link.
 */
public class EventEntity implements Serializable {
    private String content;
    private String pic;
    private String uri;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
