package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A picture shown under a forum comment, with its size (dp) and the link it opens. */
public class PostReadInfo implements Serializable {
    private String image;
    private String uri;
    private int width;
    private int height;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
