package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.FestivalItem;

import java.util.ArrayList;

/** The coming festivals, soonest first. */
public class FestivalListResp implements BirthdayResp {
    private ArrayList<FestivalItem> list = new ArrayList<>();

    public ArrayList<FestivalItem> getList() {
        return list;
    }

    public void setList(ArrayList<FestivalItem> list) {
        this.list = list;
    }
}
