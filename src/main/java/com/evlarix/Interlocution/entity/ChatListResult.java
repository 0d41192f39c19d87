package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** A chat list answer: {"commonArrayResp": {"list": [RecommendEntity]}}. */
public class ChatListResult {
    public CommonArrayResp commonArrayResp;

    public static class CommonArrayResp {
        public ArrayList<RecommendEntity> list = new ArrayList<>();
    }
}
