package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * One name/value filter of a shop action.
 */
public class ShopActionFilter implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
