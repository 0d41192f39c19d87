package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** The author of a post, an answer or a comment, as the question and forum screens show it. */
public class OwnerEntity implements Serializable {
    private String id;
    private String nickName;
    private String avatar;
    private int gender;
    private int isFllow;
    private int isAnonymous;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    /** 1 when the signed-in user follows this author. */
    public int getIsFllow() { return isFllow; }
    public void setIsFllow(int isFllow) { this.isFllow = isFllow; }
    public int getIsAnonymous() { return isAnonymous; }
    public void setIsAnonymous(int isAnonymous) { this.isAnonymous = isAnonymous; }
}
