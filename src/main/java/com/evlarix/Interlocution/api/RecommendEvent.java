package com.evlarix.Interlocution.api;

import com.google.gson.annotations.SerializedName;

/**
 * A recommendation the home tab shows in a dialog: its title, text and the link it opens, and how
 * often it shows (0: every time, 1: once per id, 2: once a day per id). The splash endpoint gives
 * the same record with `times` and `subTitle`.
 */
public class RecommendEvent {
    private String id = "";
    @SerializedName(value = "frequency", alternate = {"times"})
    private int frequency;
    private String title = "";
    @SerializedName(value = "content", alternate = {"subTitle"})
    private String content = "";
    private String uri = "";

    public String getId() {
        return id;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }
}
