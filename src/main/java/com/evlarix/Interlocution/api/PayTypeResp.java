/*
 * Serializable wrapper for a PayTypeBean list that starts empty.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PayTypeBean;

import java.util.ArrayList;

public class PayTypeResp implements BirthdayResp {
    private ArrayList<PayTypeBean> items = new ArrayList<PayTypeBean>();

    public ArrayList<PayTypeBean> getItems() {
        return items;
    }

    /**
     * Despite its name, replaces the items list that getItems returns.
     */
    public void setTabs(ArrayList<PayTypeBean> tabs) {
        this.items = tabs;
    }
}
