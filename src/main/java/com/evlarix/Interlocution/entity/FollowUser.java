package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/**
 * A user in a following or follower list, and (as the list's answer) the page of such users with
 * the list's total.
 */
public class FollowUser {
    private int uid;
    private String nickname;
    private String avatar;
    private int fansCount;
    private int total;
    private ArrayList<FollowUser> users = new ArrayList<>();

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getFansCount() { return fansCount; }
    public void setFansCount(int fansCount) { this.fansCount = fansCount; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public ArrayList<FollowUser> getUsers() { return users; }
    public void setUsers(ArrayList<FollowUser> users) { this.users = users; }
}
