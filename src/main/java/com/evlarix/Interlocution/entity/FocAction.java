package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An entry of the lucky-coin page's action grid: a link to open, or a tip while it has none. */
public class FocAction implements Serializable {
    String name;
    @SerializedName("icon_url")
    String iconUrl;
    String link;
    String tip;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTip() {
        return tip;
    }
}
