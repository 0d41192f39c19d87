package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

/** The lucky-coin wallet of the signed-in user (ApiClient.getWalletInfo). */
public class WalletInfo {
    String balance;
    String address;
    String coin;
    @SerializedName("sign_status")
    int signStatus;

    public String getBalance() {
        return balance;
    }

    public String getAddress() {
        return address;
    }

    public String getCoin() {
        return coin;
    }

    public int getSignStatus() {
        return signStatus;
    }
}
