/*
 * Serializable wrapper for a list of DiceDetailEntity; getImages collects each entity's image into
 * a new list.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DiceDetailEntity;

import java.util.ArrayList;

public class DiceDetailResp implements BirthdayResp {
    private ArrayList<DiceDetailEntity> items = new ArrayList<>();

    /**
     * Builds a fresh list on each call, with one element per item in list order, taking whatever
     * getImage returns.
     */
    public ArrayList<QiniuUploadResp> getImages() {
        ArrayList<QiniuUploadResp> list = new ArrayList<>();
        for (DiceDetailEntity entity : items) {
            list.add(entity.getImage());
        }
        return list;
    }

    public ArrayList<DiceDetailEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<DiceDetailEntity> tabs) {
        this.items = tabs;
    }
}
