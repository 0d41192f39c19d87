package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PriceItem;

import java.util.ArrayList;

/** The older pay sheet's prices: the reward tiles, the senior tiles and the page shared after paying. */
public class PayInfo {
    private final ArrayList<PriceItem> prices = new ArrayList<>();
    private final ArrayList<PriceItem> seniorPrices = new ArrayList<>();
    private String shareUrl;

    public ArrayList<PriceItem> getPrices() {
        return prices;
    }

    public ArrayList<PriceItem> getSeniorPrices() {
        return seniorPrices;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** Marks this reward tile as the chosen one, the others not. */
    public void selectPrice(PriceItem chosen) {
        for (PriceItem p : prices) p.setSelected(p == chosen);
    }

    /** Marks this senior tile as the chosen one, the others not. */
    public void selectSeniorPrice(PriceItem chosen) {
        for (PriceItem p : seniorPrices) p.setSelected(p == chosen);
    }
}
