package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.CommonArrayResp;

/** The live rooms shown under a question in the older question screen: data holds the rooms. */
public class ChatListResult {
    private CommonArrayResp<LiveListItemEntity> data;

    public ChatListResult(CommonArrayResp<LiveListItemEntity> data) {
        this.data = data;
    }

    public CommonArrayResp<LiveListItemEntity> getData() { return data; }
}
