package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The ways to pay an order, as the server lists them. */
public class PayItemList {
    @SerializedName("payItems")
    private ArrayList<PayItem> items;

    public ArrayList<PayItem> getItems() {
        return items;
    }
}
