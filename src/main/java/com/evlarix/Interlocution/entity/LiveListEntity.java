/*
 * Groups the parts of a live-room list response: a string-to-string map, a list of
 * LiveListItemEntity held in a CommonArrayResp, and the top entries. Each part is stored and
 * returned by reference, with no checks or copying.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;
import com.evlarix.Interlocution.api.CommonArrayResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveListEntity implements BirthdayResp, Serializable {

    private HashMap<String, String> star_live;
    /**
     * Package-private, unlike the other fields, so code in this package can read or replace it
     * without going through the accessors.
     */
    CommonArrayResp<LiveListItemEntity> commonArrayResp;
    /**
     * The recommended rooms shown above the list ("top"); null when the response has none.
     */
    private ArrayList<TopLiveEntity> top;

    public ArrayList<TopLiveEntity> getTop() {
        return top;
    }

    public void setTop(ArrayList<TopLiveEntity> top) {
        this.top = top;
    }


    public CommonArrayResp<LiveListItemEntity> getCommonArrayResp() {
        return commonArrayResp;
    }

    public HashMap<String, String> getStar_live() {
        return star_live;
    }

    public void setCommonArrayResp(CommonArrayResp<LiveListItemEntity> commonArrayResp) {
        this.commonArrayResp = commonArrayResp;
    }

    public void setStar_live(HashMap<String, String> star_live) {
        this.star_live = star_live;
    }
}
