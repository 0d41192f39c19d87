package com.evlarix.Interlocution.entity;

/** One of the user's question coupons, by its id. */
public class Coupon {
    private String id;

    public Coupon(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
