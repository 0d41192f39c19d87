package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The start screen's action ad: its id, how often it shows (show_type 0 always, 1 until it has
 * shown, 2 once a day), how many seconds it stays, its picture and the link a tap opens.
 */
public class RecommendAction {
    private String id;
    @SerializedName("show_type")
    private int showType;
    private int duration;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("link_url")
    private String linkUrl;

    public String getId() {
        return id;
    }

    public int getShowType() {
        return showType;
    }

    public int getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
