package com.evlarix.Interlocution.entity;

/** A button of a server dialog: its text and the action it runs (a route, or one containing "exit"). */
public class ButtonInfo {
    private final String text;
    private final String action;

    public ButtonInfo(String text, String action) {
        this.text = text;
        this.action = action;
    }

    public String getText() { return text; }
    public String getAction() { return action; }
}
