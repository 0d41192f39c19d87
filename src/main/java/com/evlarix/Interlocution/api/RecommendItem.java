package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/** A diviner recommended under a question, as the older question screen shows it. */
public class RecommendItem {
    /** A button under the diviner: its title and the link it opens. */
    public static class Action {
        private final String title;
        private final String link;

        public Action(String title, String link) {
            this.title = title;
            this.link = link;
        }

        public String getTitle() { return title; }
        public String getLink() { return link; }
    }

    /** One page of recommended diviners. */
    public static class Page {
        private final ArrayList<RecommendItem> items = new ArrayList<>();

        public List<RecommendItem> getItems() { return items; }
    }

    private int uid;
    private int followStatus;
    private String name;
    private String avatar;
    private int orderCount;
    private int goodRate;
    private Action chatAction = new Action("", "");
    private Action voiceAction = new Action("", "");
    private final ArrayList<AnswerUser> evaluateUsers = new ArrayList<>();

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getFollowStatus() { return followStatus; }
    public void setFollowStatus(int followStatus) { this.followStatus = followStatus; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getOrderCount() { return orderCount; }
    public void setOrderCount(int orderCount) { this.orderCount = orderCount; }
    public int getGoodRate() { return goodRate; }
    public void setGoodRate(int goodRate) { this.goodRate = goodRate; }
    public Action getChatAction() { return chatAction; }
    public void setChatAction(Action chatAction) { this.chatAction = chatAction; }
    public Action getVoiceAction() { return voiceAction; }
    public void setVoiceAction(Action voiceAction) { this.voiceAction = voiceAction; }
    public List<AnswerUser> getEvaluateUsers() { return evaluateUsers; }
}
