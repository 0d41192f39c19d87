package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/** A list answer of the server: {"items": [...]}. */
public class ItemsResponse<T> {
    public List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }
}
