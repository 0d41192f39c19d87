/*
 * Carries one user's avatar, nickname, uid and uri, a price and a status, plus two
 * DivinationEntity references and an AccompanyChatEntity. Every member is a plain getter or setter
 * with no checks, so each reference reads null and each number 0 until its setter runs. Unlike
 * MasterRankList and TarotDetailResp it does not implement Serializable.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.entity.DivinationEntity;

public class NeteaseUserResp implements BirthdayResp {
    private String avatar;
    private String nickname;
    private int uid;
    private String uri;
    private double price;
    /**
     * askerEntity and masterEntity share the DivinationEntity type; only the field a value is
     * stored in tells which side it belongs to.
     */
    private DivinationEntity askerEntity;
    private DivinationEntity masterEntity;
    private AccompanyChatEntity chatEntity;
    private int status;

    public DivinationEntity getAskerEntity() {
        return askerEntity;
    }

    public String getAvatar() {
        return avatar;
    }

    public AccompanyChatEntity getChatEntity() {
        return chatEntity;
    }

    public DivinationEntity getMasterEntity() {
        return masterEntity;
    }

    public String getNickname() {
        return nickname;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }

    public void setAskerEntity(DivinationEntity askerEntity) {
        this.askerEntity = askerEntity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatEntity(AccompanyChatEntity chatEntity) {
        this.chatEntity = chatEntity;
    }

    public void setMasterEntity(DivinationEntity masterEntity) {
        this.masterEntity = masterEntity;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
