package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's consult coupons (ask/coupons): each item is the coupon's id and name.
 */
public class ConsultingListResult implements Serializable {
    private final ArrayList<Item> items = new ArrayList<>();

    public ArrayList<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        private final int id;
        private final String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
