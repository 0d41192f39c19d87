package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The bridge actions granted to a web page's key on its host, until expireTime (seconds); rawJson is what the server sent. */
public class AuthInfo implements Serializable {
    private ArrayList<AuthItem> items = new ArrayList<>();
    private long expireTime;
    private String rawJson;

    public ArrayList<AuthItem> getItems() {
        return items;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }
}
