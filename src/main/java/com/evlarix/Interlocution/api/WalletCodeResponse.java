package com.evlarix.Interlocution.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One page of the user's withdrawal codes (ApiClient.getWalletCodes). */
public class WalletCodeResponse {
    ArrayList<WalletCodeItem> items;

    public ArrayList<WalletCodeItem> getItems() {
        return items;
    }

    /** A withdrawal code: the code, when it was issued, its value, and whether it can still be used. */
    public static class WalletCodeItem {
        String code;
        String time;
        double price;
        boolean available;
        @SerializedName("action_text")
        String actionText;

        public String getCode() {
            return code;
        }

        public String getTime() {
            return time;
        }

        public double getPrice() {
            return price;
        }

        public boolean isAvailable() {
            return available;
        }

        public String getActionText() {
            return actionText;
        }
    }
}
