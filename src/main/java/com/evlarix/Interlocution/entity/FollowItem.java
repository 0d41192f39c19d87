package com.evlarix.Interlocution.entity;

/**
 * A diviner recommended to chat with (recommends_for_msg): who, their intro, whether the user
 * follows them (1), and the link of their chat ("uri"; empty when they have none).
 */
public class FollowItem {
    private int uid;
    private String nickname = "";
    private String avatar = "";
    private String introduce = "";
    private String uri = "";
    private int is_follow;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    /** The nickname, under the name the older chat screen reads. */
    public String getName() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getUri() {
        return uri;
    }

    /** The chat link, under the name the older chat screen reads. */
    public String getLiveRoomId() {
        return uri;
    }

    public int getFollowStatus() {
        return is_follow;
    }
}
