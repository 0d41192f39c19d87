package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A greeting-card template of the card grid (LocalCardFragment): its thumbnail and the pictures of its front and back (back may be empty). */
public class CardItem implements Serializable {
    private int id;
    private String thumbUrl;
    private String frontUrl;
    private String backUrl;

    public CardItem(int id, String thumbUrl, String frontUrl, String backUrl) {
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.frontUrl = frontUrl;
        this.backUrl = backUrl;
    }

    public int getId() { return id; }
    public String getThumbUrl() { return thumbUrl; }
    public String getFrontUrl() { return frontUrl; }
    public String getBackUrl() { return backUrl; }
}
