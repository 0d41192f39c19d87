package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.DivinationEntity;

import java.util.ArrayList;

/**
 * The chat partner as the older chat screen shows it: who (uid, nickname, avatar), whether they are
 * live (1) or on a call (2), the divination order between the two (a service order, or a master's),
 * and their voice-call terms. The orders and the call terms are null when there are none.
 */
public class ChatInfo {
    private int uid;
    private String nickname = "";
    private String avatar = "";
    private int liveStatus;
    private DivinationEntity divination;
    private DivinationEntity masterDivination;
    private CallInfo callInfo;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public DivinationEntity getDivination() {
        return divination;
    }

    public void setDivination(DivinationEntity divination) {
        this.divination = divination;
    }

    public DivinationEntity getMasterDivination() {
        return masterDivination;
    }

    public void setMasterDivination(DivinationEntity masterDivination) {
        this.masterDivination = masterDivination;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo) {
        this.callInfo = callInfo;
    }

    /** A diviner's voice-call terms: the price a minute, whether calls are open, their tags. */
    public static class CallInfo {
        private int price;
        private boolean openChat;
        private ArrayList<String> tags = new ArrayList<>();

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public boolean isOpenChat() {
            return openChat;
        }

        public void setOpenChat(boolean openChat) {
            this.openChat = openChat;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }
    }
}
