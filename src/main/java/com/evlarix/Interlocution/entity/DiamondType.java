package com.evlarix.Interlocution.entity;

/** A pay type the older wallet offers (payment/payTypes: payType, name, icon). */
public class DiamondType {
    private int type;
    private String name;
    private String icon;

    public DiamondType(int type, String name, String icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
