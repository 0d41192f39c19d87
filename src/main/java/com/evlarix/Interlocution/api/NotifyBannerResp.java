/*
 * Holds a list of BannerEntity items and a rate; items starts empty, so getItems is non-null until
 * setItems(null), and rate reads 0.0 until set.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.BannerEntity;

import java.util.ArrayList;

public class NotifyBannerResp implements BirthdayResp {
    private ArrayList<BannerEntity> items = new ArrayList<>();
    private double rate;

    public ArrayList<BannerEntity> getItems() {
        return items;
    }

    public double getRate() {
        return rate;
    }

    public void setItems(ArrayList<BannerEntity> items) {
        this.items = items;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
