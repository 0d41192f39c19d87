package com.evlarix.Interlocution.entity;

/** The reviews of a diviner's consultations, as the older mark list reads them. */
public class ChatMark {
    /** One review: the reviewer, the text, the stars and when. */
    public static class Item extends AccompanyItem {
    }
}
