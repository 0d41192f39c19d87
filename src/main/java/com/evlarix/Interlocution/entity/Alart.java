package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * An alert the server asks the main screen to show: title, description, and the actions of its
 * positive and negative buttons (their label is the action's tab name).
 */
public class Alart implements Serializable {
    private String title;
    private String desciption;
    private ShopAction positiveAction;
    private ShopAction negtiveAction;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public ShopAction getPositiveAction() {
        return positiveAction;
    }

    public void setPositiveAction(ShopAction positiveAction) {
        this.positiveAction = positiveAction;
    }

    public ShopAction getNegtiveAction() {
        return negtiveAction;
    }

    public void setNegtiveAction(ShopAction negtiveAction) {
        this.negtiveAction = negtiveAction;
    }
}
