package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * A third-party account bound to the user: its type (sns_type), id, nickname, token and union id.
 */
public class SnsEntity implements Serializable {
    private int snsType;
    private String snsId;
    private String nickName;
    private String token;
    private String unionId;

    public int getSnsType() {
        return snsType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    public String getSnsId() {
        return snsId;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
