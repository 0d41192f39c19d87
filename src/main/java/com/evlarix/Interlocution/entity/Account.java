package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The logged-in account: its uid and token, the phone it logs in with, and the outside accounts bound to it. */
public class Account implements Serializable {

    private String uid;
    private String token;
    private String passwordHash;
    private String phone;
    private String accountName;
    private boolean loggedIn;
    private int loginType;
    private int status;
    private final ArrayList<ThirdBinding> bindings = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.phone = mobile;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ThirdBinding> getBindings() {
        return bindings;
    }

    /** One binding per platform: a new one replaces the platform's earlier one. */
    public void addBinding(ThirdBinding binding) {
        removeBinding(binding.getType());
        bindings.add(binding);
    }

    public void removeBinding(int type) {
        for (int i = bindings.size() - 1; i >= 0; i--) {
            if (bindings.get(i).getType() == type) bindings.remove(i);
        }
    }

    /** A phone is bound when the account has one (the older settings screen shows it then). */
    public boolean isPhoneBound() {
        return phone != null && !phone.isEmpty();
    }

    /** The account's id (its uid), as the older recruitment form sends it. */
    public String getId() {
        return uid;
    }

    /** The uid as a number (0 when none). */
    public int getUserId() {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
