/*
 * Wraps a list of PostTypeEntity items that starts empty, so getItems is non-null unless setItems
 * is given null.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PostTypeEntity;

import java.util.ArrayList;

public class PostTypeResp implements BirthdayResp {

    private ArrayList<PostTypeEntity> items = new ArrayList<>();

    public ArrayList<PostTypeEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<PostTypeEntity> items) {
        this.items = items;
    }
}
