package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DivineType;

import java.util.ArrayList;

/** The spreads' kinds (the older divine tab's tabs): the same list as the newer tab's navigation (DivineTabData). */
public class DivineTypeResult {
    private final ArrayList<DivineType> items = new ArrayList<>();

    public ArrayList<DivineType> getItems() {
        return items;
    }
}
