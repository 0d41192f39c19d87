package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A three-card tarot reading as the ask screens take it (the "tarotDisabuse" extra): the cards drawn,
 * in draw order, and the images a question about the reading is posted with.
 */
public class TarotDisabuse implements Serializable {
    private ArrayList<TarotCard> cards = new ArrayList<>();
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();

    public ArrayList<TarotCard> getCards() { return cards; }
    public ArrayList<QiniuUploadResp> getImages() { return images; }
}
