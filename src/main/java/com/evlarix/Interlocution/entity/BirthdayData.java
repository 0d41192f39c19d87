package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.RecommendEvent;

/** The main-action answer for the birthday place: its recommendation, if any. */
public class BirthdayData {
    private RecommendEvent recommend;

    public RecommendEvent getRecommend() {
        return recommend;
    }
}
