package com.evlarix.Interlocution.entity;

import java.util.List;

/** One page of card templates (birthcard/list). */
public class CardListResponse {
    private final List<CardItem> cards;

    public CardListResponse(List<CardItem> cards) {
        this.cards = cards;
    }

    public List<CardItem> getCards() { return cards; }
}
