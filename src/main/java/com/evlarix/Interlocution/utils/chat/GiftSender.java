package com.evlarix.Interlocution.utils.chat;

import com.evlarix.Interlocution.entity.GiftMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the older call screen sends during a call. While sending is held (the signalling
 * channel is not joined yet) a new gift waits in pendingGift (the latest wins) and the screen sends
 * it once the channel is joined.
 */
public class GiftSender {
    public boolean sending = false;
    public GiftMessage pendingGift = null;
    private final List<GiftMessage> sent = new ArrayList<>();

    public void send(GiftMessage message) {
        if (sending) {
            pendingGift = message;
            return;
        }
        sent.add(message);
    }

    /** The gifts sent so far, oldest first. */
    public List<GiftMessage> getSent() {
        return sent;
    }
}
