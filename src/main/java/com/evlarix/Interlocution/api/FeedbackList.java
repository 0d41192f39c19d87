package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.FeedbackMsg;

import java.util.ArrayList;

/** One page of the feedback thread, in the server's order. */
public class FeedbackList {
    private final ArrayList<FeedbackMsg> items = new ArrayList<>();

    public void add(FeedbackMsg msg) {
        items.add(msg);
    }

    public ArrayList<FeedbackMsg> getItems() {
        return items;
    }
}
