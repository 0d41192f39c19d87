package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended diviner after a rated chat (chat/recommend): the user's follow state, consultations
 * and good reviews, the chat and voice links, and the users who reviewed them.
 */
public class ChatRecItemsBean {
    private int uid;
    private int isFollow;
    private String nickname = "";
    private String avatar = "";
    private int goodCount;
    private int evaluateCount;
    private Link chat = new Link();
    private Link voice = new Link();
    private List<Evaluate> evaluates = new ArrayList<>();

    /** A button of the row: its label and the app link it opens. */
    public static class Link {
        String text = "";
        String uri = "";

        public String getText() {
            return text;
        }

        public String getUri() {
            return uri;
        }
    }

    /** A user who reviewed the diviner. */
    public static class Evaluate {
        String avatar = "";
        String name = "";

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }
    }

    public int getUid() {
        return uid;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public Link getChat() {
        return chat;
    }

    public Link getVoice() {
        return voice;
    }

    public List<Evaluate> getEvaluates() {
        return evaluates;
    }
}
