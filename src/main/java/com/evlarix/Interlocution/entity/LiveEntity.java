package com.evlarix.Interlocution.entity;

/**
 * The room (or call) that the gift panel sends to, as the older screens hand it on under
 * "liveEntity": the gift panel's LivePreEntity with the kind of room ("chat" for a call).
 */
public class LiveEntity extends LivePreEntity {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
