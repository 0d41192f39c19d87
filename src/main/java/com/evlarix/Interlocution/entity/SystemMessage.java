package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A system message of the older screen: time in seconds, the link it opens and its picture. */
public class SystemMessage implements Serializable {
    private String id;
    private String title;
    private String content;
    private long time;
    private String link;
    private String image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
