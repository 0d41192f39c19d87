/*
 * Holds an expiration timestamp, a list of MethodEntity items and a string, each read and written
 * through plain accessors, and can be passed wherever a BannerListener is expected.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.util.ArrayList;

public class JsPermissionEntity implements BannerListener {
    long expirationTime;//有效期时间戳
    /**
     * Has no initializer, so getItems returns null until setItems is called.
     */
    ArrayList<MethodEntity> items;
    String str;
    public ArrayList<MethodEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<MethodEntity> items) {
        this.items = items;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getStr() {
        return str;
    }
    public void setStr(String str) {
        this.str = str;
    }
}
