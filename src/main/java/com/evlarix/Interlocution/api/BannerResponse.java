package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.BannerEntity;

import java.util.ArrayList;

/** The banners of a place (ApiClient.getBanners) and their height as a share of their width. */
public class BannerResponse {
    public ArrayList<BannerEntity> banners = new ArrayList<>();
    public double heightRatio;

    public ArrayList<BannerEntity> getBanners() {
        return banners;
    }

    /** The banners' height as a share of their width (the older wallet's name). */
    public double getScale() {
        return heightRatio;
    }
}
