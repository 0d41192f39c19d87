/*
 * Pairs a list of RemindEvent items with a content string.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.RemindEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindResp implements BirthdayResp, Serializable {
    String content;
    ArrayList<RemindEvent> items;

    /**
     * The only constructor, so every instance must be built with both values; items comes first
     * here although content is declared first, and either may be null.
     */
    public RemindResp(ArrayList<RemindEvent> items, String content) {
        this.items = items;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<RemindEvent> getItems() {
        return items;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItems(ArrayList<RemindEvent> items) {
        this.items = items;
    }
}
