/*
 * Response holder for chat marks: a list of keyword entities, one chat mark entity, a gift entity
 * and two int flags, status and can_live. The accessors keep the underscored field names as they
 * stand and simply store or return references.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.io.Serializable;
import java.util.List;

public class ChatMarkResp implements BannerListener, Serializable {
    /**
     * Stored as given; null until setMarks is called.
     */
    private List<KeyWordsEntity> marks;
    private ChatMarkEntity chat_mark;
    private int status;
    private int can_live;
    private ChatGiftEntity giftEntity;

    public List<KeyWordsEntity> getMarks() {
        return marks;
    }

    public void setMarks(List<KeyWordsEntity> marks) {
        this.marks = marks;
    }

    public ChatMarkEntity getChat_mark() {
        return chat_mark;
    }

    public void setChat_mark(ChatMarkEntity chat_mark) {
        this.chat_mark = chat_mark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCan_live() {
        return can_live;
    }

    public void setCan_live(int can_live) {
        this.can_live = can_live;
    }

    public ChatGiftEntity getGiftEntity() {
        return giftEntity;
    }

    public void setGiftEntity(ChatGiftEntity giftEntity) {
        this.giftEntity = giftEntity;
    }
}
