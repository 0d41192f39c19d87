package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/** A diviner recommended under a question: counts, follow state and the chat and call links. */
public class RecommendUser {
    private int uid;
    private String name;
    private String avatar;
    private int goodCount;
    private int evaluateCount;
    private int followStatus;
    private Action chatAction = new Action();
    private Action voiceAction = new Action();
    private List<ChatUser> chatUsers = new ArrayList<>();

    /** A button of the row: its label and the app link it opens. */
    public static class Action {
        private String title;
        private String url;

        public Action() {
        }

        public Action(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() { return title; }
        public String getUrl() { return url; }
    }

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getGoodCount() { return goodCount; }
    public void setGoodCount(int goodCount) { this.goodCount = goodCount; }
    public int getEvaluateCount() { return evaluateCount; }
    public void setEvaluateCount(int evaluateCount) { this.evaluateCount = evaluateCount; }
    /** 0 while the signed-in user does not follow this diviner, 1 once they do. */
    public int getFollowStatus() { return followStatus; }
    public void setFollowStatus(int followStatus) { this.followStatus = followStatus; }
    public Action getChatAction() { return chatAction; }
    public void setChatAction(Action chatAction) { this.chatAction = chatAction; }
    public Action getVoiceAction() { return voiceAction; }
    public void setVoiceAction(Action voiceAction) { this.voiceAction = voiceAction; }
    public List<ChatUser> getChatUsers() { return chatUsers; }
    public void setChatUsers(List<ChatUser> chatUsers) { this.chatUsers = chatUsers; }
}
