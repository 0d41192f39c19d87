package com.evlarix.Interlocution.api;

import java.util.ArrayList;
import java.util.List;

/** The diviners recommended under a question. */
public class RecommendList implements BirthdayResp {
    private List<RecommendUser> users = new ArrayList<>();

    public List<RecommendUser> getUsers() { return users; }
    public void setUsers(List<RecommendUser> users) { this.users = users; }
}
