package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A reply under a forum comment: its author (owner), the user it answers (reply, none for the comment's author) and its text. */
public class CommentReplyEntity implements Serializable {
    private String id;
    private String content;
    private OwnerEntity owner;
    private OwnerEntity reply;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public OwnerEntity getOwner() { return owner; }
    public void setOwner(OwnerEntity owner) { this.owner = owner; }
    public OwnerEntity getReply() { return reply; }
    public void setReply(OwnerEntity reply) { this.reply = reply; }
}
