package com.evlarix.Interlocution.entity;

import com.google.gson.annotations.SerializedName;

/** A lucky-coin transfer: type 1 received, 2 sent. */
public class TradeRecord {
    int type;
    @SerializedName("from_address")
    String fromAddress;
    @SerializedName("to_address")
    String toAddress;
    String value;
    String time;

    public int getType() {
        return type;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }
}
