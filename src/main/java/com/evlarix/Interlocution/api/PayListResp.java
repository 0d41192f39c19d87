package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.InterlocutionPayEntity;

import java.util.ArrayList;

/** The question pay sheet's prices: the reward tiles, the senior tiles and the text copied after paying. */
public class PayListResp {
    private final ArrayList<InterlocutionPayEntity> priceList = new ArrayList<>();
    private final ArrayList<InterlocutionPayEntity> seniorList = new ArrayList<>();
    private String copyText;

    public ArrayList<InterlocutionPayEntity> getPriceList() {
        return priceList;
    }

    public ArrayList<InterlocutionPayEntity> getSeniorList() {
        return seniorList;
    }

    public String getCopyText() {
        return copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    /** Marks this reward tile as the chosen one, the others not. */
    public void setCheckedPrice(InterlocutionPayEntity checked) {
        for (InterlocutionPayEntity e : priceList) e.setCheck(e == checked);
    }

    /** Marks this senior tile as the chosen one, the others not. */
    public void setCheckedSenior(InterlocutionPayEntity checked) {
        for (InterlocutionPayEntity e : seniorList) e.setCheck(e == checked);
    }
}
