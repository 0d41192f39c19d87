package com.evlarix.Interlocution.api.model;

import com.evlarix.Interlocution.entity.Coupon;

import java.util.ArrayList;

/** A page of the user's coupons, newest first. */
public class CouponList {
    private final ArrayList<Coupon> coupons = new ArrayList<>();

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }
}
