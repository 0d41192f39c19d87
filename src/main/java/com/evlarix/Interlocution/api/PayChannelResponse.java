package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PayItem;

import java.util.ArrayList;

/** The ways an order can be paid, as the server lists them. */
public class PayChannelResponse {
    private ArrayList<PayItem> payItems;

    public ArrayList<PayItem> getPayItems() {
        return payItems;
    }
}
