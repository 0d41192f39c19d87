package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.RecommendEvent;

/**
 * The main-action answer for the birthday place: its recommendation, if any; as the older start
 * screen reads the splash answer, its action ad or its plain ad picture.
 */
public class BirthdayData {
    private RecommendEvent recommend;
    private RecommendAction action;
    @com.google.gson.annotations.SerializedName("image_request")
    private ImageRequest imageRequest;

    public RecommendAction getAction() {
        return action;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public RecommendEvent getRecommend() {
        return recommend;
    }
}
