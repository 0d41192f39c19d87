/*
 * Serializable holder for a list of TBKCouponItem that starts empty; setItems stores the caller's
 * list itself, not a copy.
 */
package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TBKCouponInfo implements Serializable{
    public ArrayList<TBKCouponItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TBKCouponItem> items) {
        this.items = items;
    }

    private ArrayList<TBKCouponItem> items = new ArrayList<>();
}
