package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PostCommentEntity;

import java.util.ArrayList;

/** One page of a question's answers, as the older question screen reads it. */
public class AnswerListResp {
    private final ArrayList<PostCommentEntity> items = new ArrayList<>();

    public ArrayList<PostCommentEntity> getItems() { return items; }
}
