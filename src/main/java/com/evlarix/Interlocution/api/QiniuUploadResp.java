package com.evlarix.Interlocution.api;

import com.google.gson.annotations.SerializedName;

/**
 * One uploaded (or listed) image: where the upload landed (base_url + key, url, path) and its
 * size and orientation. tid and position are -1 while unset, and are then left out of the JSON
 * that AppUtils.imagesToJsonArray builds.
 */
public class QiniuUploadResp implements BirthdayResp {
    @SerializedName("base_url")
    private String baseUrl;
    private String key;
    private String url;
    private String path;
    private int width;
    private int height;
    private String orientation;
    private int tid = -1;
    private int position = -1;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** A tarot card's explanation, as the explain lists show it: the card name, its meaning and its keywords. */
    private String name;
    private String explain;
    private java.util.ArrayList<String> keywords = new java.util.ArrayList<>();

    public String getName() { return name; }
    public String getExplain() { return explain; }
    public java.util.ArrayList<String> getKeywords() { return keywords; }

    /** The position a tarot card was drawn in, as the question detail captions it. */
    private String positionAsk;

    public String getPositionAsk() { return positionAsk; }
    public void setPositionAsk(String positionAsk) { this.positionAsk = positionAsk; }
}
