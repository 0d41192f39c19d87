/*
 * Holds a list of AccompanyHistoryEntity items as a BirthdayResp result.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AccompanyHistoryEntity;

import java.util.ArrayList;

public class AccompanyHistoryResp implements BirthdayResp {
    /**
     * Starts as an empty list, so getItems returns non-null until setItems passes null.
     */
    private ArrayList<AccompanyHistoryEntity> items = new ArrayList<>();

    public ArrayList<AccompanyHistoryEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<AccompanyHistoryEntity> items) {
        this.items = items;
    }
}
