package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.PostCommentEntity;

import java.util.ArrayList;

/** One page of a question's answers. */
public class AnswerList implements BirthdayResp {
    private ArrayList<PostCommentEntity> comments = new ArrayList<>();

    public ArrayList<PostCommentEntity> getComments() { return comments; }
    public void setComments(ArrayList<PostCommentEntity> comments) { this.comments = comments; }
}
