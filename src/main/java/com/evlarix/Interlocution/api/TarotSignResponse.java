package com.evlarix.Interlocution.api;

import java.util.ArrayList;

/** The run of days signed in a row (the older sign screen): each day's card, the earliest first, today's last. */
public class TarotSignResponse {
    private final ArrayList<TarotCard> cards = new ArrayList<>();

    public ArrayList<TarotCard> getCards() {
        return cards;
    }
}
