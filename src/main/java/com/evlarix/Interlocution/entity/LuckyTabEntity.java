package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One tab of the lucky/coupon lists: its id, name, image, content and the link it opens.
 */
public class LuckyTabEntity implements Serializable {
    private String id;
    private String name;
    private String image;
    private String content;
    private String uri;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
