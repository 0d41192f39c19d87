/*
 * Carries a list of RemindEvent items and a content string as one BirthdayResp result. The
 * constructor stores both references as given and replaces the default empty list, so items is
 * null if null is passed.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindResp implements BirthdayResp,Serializable {
    ArrayList<RemindEvent> items = new ArrayList<>();
    String content;

    public RemindResp(ArrayList<RemindEvent> items,String content){
        this.items = items;
        this.content = content;
    }

    public ArrayList<RemindEvent> getItems() {
        return items;
    }

    public void setItems(ArrayList<RemindEvent> items) {
        this.items = items;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
