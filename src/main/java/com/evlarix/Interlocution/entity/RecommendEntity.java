package com.evlarix.Interlocution.entity;

/** A diviner in a chat list (the ones chatting now): who. */
public class RecommendEntity {
    public int uid;
    public String nickname = "";
    public String avatar = "";
}
