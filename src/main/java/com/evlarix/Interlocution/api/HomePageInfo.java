package com.evlarix.Interlocution.api;

/** The user behind an IM account, as the older application opens their home page. */
public class HomePageInfo {
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
