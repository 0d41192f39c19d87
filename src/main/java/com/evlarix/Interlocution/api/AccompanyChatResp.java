/*
 * Plain holder for a name, a URI string and a list of AccompanyChatEntity items, filled and read
 * through setters and getters.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AccompanyChatEntity;

import java.util.ArrayList;

public class AccompanyChatResp implements BirthdayResp {
    private String allName;
    private String allUri;
    /**
     * Starts empty rather than null, so getItems returns a list even if setItems is never called.
     */
    private ArrayList<AccompanyChatEntity> items = new ArrayList();

    public String getAllName() {
        return this.allName;
    }

    public String getAllUri() {
        return this.allUri;
    }

    public ArrayList<AccompanyChatEntity> getItems() {
        return this.items;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public void setAllUri(String allUri) {
        this.allUri = allUri;
    }

    public void setItems(ArrayList<AccompanyChatEntity> items) {
        this.items = items;
    }
}
