/*
 * Holds a reward ranking result as a BirthdayResp: a uri, a reward count and a list of fan avatar
 * strings. uri starts empty and fans_avatar as an empty list, so both are non-null until a setter
 * replaces them.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardRankEntity implements BirthdayResp,Serializable {
    private String uri="";
    private int reward_count;
    private List<String>fans_avatar = new ArrayList<>();

    public List<String> getFans_avatar() {
        return fans_avatar;
    }

    public int getReward_count() {
        return reward_count;
    }

    public String getUri() {
        return uri;
    }

    public void setFans_avatar(List<String> fans_avatar) {
        this.fans_avatar = fans_avatar;
    }

    public void setReward_count(int reward_count) {
        this.reward_count = reward_count;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
