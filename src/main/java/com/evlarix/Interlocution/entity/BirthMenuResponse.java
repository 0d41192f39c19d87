package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** The birthday menu's entries, in order. */
public class BirthMenuResponse {
    private final ArrayList<BirthMenuItem> items = new ArrayList<>();

    public ArrayList<BirthMenuItem> getItems() {
        return items;
    }
}
