package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One bridge action a web page's key may call, and whether the user confirms it first. */
public class AuthItem implements Serializable {
    private String action;
    private boolean confirm;
    private String confirmMessage;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean needsConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }
}
