package com.evlarix.Interlocution.entity;

/** One task row of the older coupon screen: its title. */
public class TaskItem {
    private String title;

    public String getTitle() {
        return title;
    }
}
