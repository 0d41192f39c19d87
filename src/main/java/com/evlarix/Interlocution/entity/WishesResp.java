/*
 * Carries a map from string keys to lists of WishesEntity. The map starts empty, and setWishesMap
 * replaces the whole map rather than merging into it.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WishesResp implements BannerListener {
    private HashMap<String, ArrayList<WishesEntity>> wishesMap = new HashMap<>();

    public HashMap<String, ArrayList<WishesEntity>> getWishesMap() {
        return wishesMap;
    }

    public void setWishesMap(HashMap<String, ArrayList<WishesEntity>> wishesMap) {
        this.wishesMap = wishesMap;
    }
}
