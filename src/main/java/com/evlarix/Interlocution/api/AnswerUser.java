package com.evlarix.Interlocution.api;

/** A user who rated a recommended diviner (shown under the diviner in the older question screen). */
public class AnswerUser {
    private int uid;
    private String name;
    private String avatar;

    public AnswerUser(int uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }

    public int getUid() { return uid; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
}
