package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DiceDetailEntity;

import java.util.ArrayList;

/** A dice throw as DiceParser reads it: the faces that came up, in order. */
public class DiceResult implements BirthdayResp {
    private ArrayList<DiceDetailEntity> list = new ArrayList<>();

    public ArrayList<DiceDetailEntity> getList() {
        return list;
    }

    public void setList(ArrayList<DiceDetailEntity> list) {
        this.list = list;
    }
}
