package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One banner of a carousel: its id, the link it opens, its large image and whether it is shown
 * only once.
 */
public class BannerEntity implements Serializable {
    private int id;
    private String uri;
    private String imgLarge;
    private boolean showOne;
    private String title;
    private String img_ur;
    private String r;
    private long expireAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImgLarge() {
        return imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public boolean isShowOne() {
        return showOne;
    }

    public void setShowOne(boolean showOne) {
        this.showOne = showOne;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_ur() {
        return img_ur;
    }

    /** Referrer tag appended to the link when it is opened. */
    public String getR() {
        return r;
    }

    /** When the banner expires, in seconds; 0 never. */
    public long getExpireAt() {
        return expireAt;
    }
}
