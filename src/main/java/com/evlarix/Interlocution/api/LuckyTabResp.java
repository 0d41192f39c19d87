package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.LuckyTabEntity;

import java.util.ArrayList;

/**
 * Holds the lucky tabs; the list starts empty.
 */
public class LuckyTabResp implements BirthdayResp {
    private ArrayList<LuckyTabEntity> tabs = new ArrayList<>();

    public ArrayList<LuckyTabEntity> getTabs() {
        return this.tabs;
    }

    public void setTabs(ArrayList<LuckyTabEntity> tabs) {
        this.tabs = tabs;
    }
}
