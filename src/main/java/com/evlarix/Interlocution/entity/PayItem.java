package com.evlarix.Interlocution.entity;

/** One way to pay an order: its channel code (28 pays from the balance), texts, icon and the balance it holds. */
public class PayItem {
    private int channel;
    private String title;
    private String desc;
    private String icon;
    private double balance;

    public int getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public double getBalance() {
        return balance;
    }

    /** The channel code, under the name the older store pay screen uses. */
    public int getType() {
        return channel;
    }

    /** The description, under the name the older store pay screen uses. */
    public String getSubTitle() {
        return desc;
    }
}
