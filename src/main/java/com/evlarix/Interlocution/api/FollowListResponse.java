package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.FollowItem;

import java.util.ArrayList;

/** The diviners recommended to chat with ("list"). */
public class FollowListResponse {
    private final ArrayList<FollowItem> list = new ArrayList<>();

    public ArrayList<FollowItem> getList() {
        return list;
    }
}
