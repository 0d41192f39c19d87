package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.ForumTab;

import java.util.ArrayList;

/** The tabs of the forum home (forum/tabs), in order. */
public class ForumTabsResponse {
    private ArrayList<ForumTab> tabs = new ArrayList<>();

    public ArrayList<ForumTab> getTabs() {
        return tabs;
    }
}
