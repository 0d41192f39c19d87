package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PostItem;

import java.util.ArrayList;

/** One page of forum posts, newest first. */
public class PostListResponse implements BirthdayResp {
    private ArrayList<PostItem> items = new ArrayList<>();

    public ArrayList<PostItem> getItems() { return items; }
    public void setItems(ArrayList<PostItem> items) { this.items = items; }
}
