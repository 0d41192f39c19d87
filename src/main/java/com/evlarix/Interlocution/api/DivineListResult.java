package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DivineItem;

import java.util.ArrayList;

/** The spreads of one kind (the older divine tab's list): the same list as the newer tab's (DivineListData). */
public class DivineListResult {
    private final ArrayList<DivineItem> items = new ArrayList<>();

    public ArrayList<DivineItem> getItems() {
        return items;
    }
}
