package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One tab of the fortune pages (LuckyParser, LuckyTabParser): its title, icon, link and text, as
 * the server sends them under name, image, uri, content and id.
 */
public class LuckyTabEntity implements Serializable {
    private String id;
    private String name;
    private String image;
    private String uri;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
