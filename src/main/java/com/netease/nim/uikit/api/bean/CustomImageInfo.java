package com.netease.nim.uikit.api.bean;

/** The picture an image message shows: its address, size and the link a tap opens. */
public class CustomImageInfo {
    private String src;
    private double width;
    private double height;
    private String uri;

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
}
