package com.evlarix.Interlocution.entity;

/**
 * The signed-in user. The wallet loader keeps the last balance it read here, for the chat
 * cards that compare it with a price.
 */
public class UserInfo {
    private static double balance;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static double getBalance() {
        return balance;
    }

    public static void setBalance(double balance) {
        UserInfo.balance = balance;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The kinds of service this user offers ("chat", ...); empty when the profile names none. */
    private java.util.ArrayList<String> serviceTypes = new java.util.ArrayList<>();

    public java.util.ArrayList<String> getServiceTypes() {
        return serviceTypes;
    }

    // Whether the signed-in user follows this user (the profile's "is_follow").
    private boolean followed;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    // The "me" tab's head: the avatar, the user's label and sign.
    private String avatar;
    private String label;
    private String constellation;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The profile's industry, profession and hometown (read by the older profile editor). */
    private String industry;
    private String profession;
    private City hometown;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public City getHometown() {
        return hometown;
    }

    public void setHometown(City hometown) {
        this.hometown = hometown;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /** The picture of the user's level ("" when the server gives none). */
    private String levelIcon = "";

    public String getLevelIcon() {
        return levelIcon;
    }

    /** The profile's primary and extra parts as the server sends them (JSON text; null when absent), kept by the older main screen. */
    private String primaryInfo;
    private String extraInfo;

    public String getPrimaryInfo() {
        return primaryInfo;
    }

    public void setPrimaryInfo(String primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
