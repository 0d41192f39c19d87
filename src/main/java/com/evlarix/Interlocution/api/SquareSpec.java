package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.EventEntity;

import java.util.ArrayList;

/** The home configuration's "squarespec" block, as HomeConfigParser reads it: a titled list of events. */
public class SquareSpec {
    private int priority;
    private String title;
    private String subtitle;
    private ArrayList<EventEntity> items;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItems(ArrayList<EventEntity> items) {
        this.items = items;
    }
}
