/*
 * Plain holder for an event list with a title, a subtitle and a priority, read and written through
 * getters and setters.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.EventEntity;

import java.util.ArrayList;

public class EventResp {
    /**
     * Not initialised, so getItems returns null until setItems is called.
     */
    private ArrayList<EventEntity> items;
    /**
     * Defaults to 0 when never set.
     */
    private int priority;
    private String subTitle;
    private String title;

    public ArrayList<EventEntity> getItems() {
        return this.items;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(ArrayList<EventEntity> items) {
        this.items = items;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
