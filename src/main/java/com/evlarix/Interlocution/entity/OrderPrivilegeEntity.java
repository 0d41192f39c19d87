/*
 * Pairs an ordered list of privilege id strings with a map from string keys to OrderPrivilegeItem.
 * Both start empty rather than null, but the setters store whatever they are given, null included,
 * so the getters can return null afterward.
 */
package com.evlarix.Interlocution.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPrivilegeEntity {
    private ArrayList<String> privilegeIds = new ArrayList<>();
    private HashMap<String, OrderPrivilegeItem> items = new HashMap<>();

    public ArrayList<String> getPrivilegeIds() {
        return privilegeIds;
    }

    public void setPrivilegeIds(ArrayList<String> privilegeIds) {
        this.privilegeIds = privilegeIds;
    }

    public HashMap<String, OrderPrivilegeItem> getItems() {
        return items;
    }

    public void setItems(HashMap<String, OrderPrivilegeItem> items) {
        this.items = items;
    }

}
