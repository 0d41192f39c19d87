/*
 * Plain holder for a list of ForumInterlocutionEntity items and an integer period, set and read
 * through accessors.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

public class ForumInterlocutionResp implements BirthdayResp {
    /**
     * Starts empty, so getItems is non-null unless setItems passes null.
     */
    private ArrayList<ForumInterlocutionEntity> items = new ArrayList();
    private int period;

    public ArrayList<ForumInterlocutionEntity> getItems() {
        return this.items;
    }

    public int getPeriod() {
        return this.period;
    }

    public void setItems(ArrayList<ForumInterlocutionEntity> items) {
        this.items = items;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
