package com.evlarix.Interlocution.api;

/** A user who chatted with a recommended diviner, shown under the recommendation. */
public class ChatUser {
    private String name;
    private String avatar;

    public ChatUser(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
    }

    public String getName() { return name; }
    public String getAvatar() { return avatar; }
}
