package com.evlarix.Interlocution.api;

/** The signed-in user's forum info as the forum home reads it (forum/info): the role ("expert" for a diviner). */
public class UserInfoResponse {
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
