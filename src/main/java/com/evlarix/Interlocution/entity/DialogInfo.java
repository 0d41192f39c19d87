package com.evlarix.Interlocution.entity;

/** A dialog the server asks the main screen to show: title, message and up to two buttons (null when absent). */
public class DialogInfo {
    private final String title;
    private final String message;
    private final ButtonInfo positiveButton;
    private final ButtonInfo negativeButton;

    public DialogInfo(String title, String message, ButtonInfo positiveButton, ButtonInfo negativeButton) {
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public ButtonInfo getPositiveButton() { return positiveButton; }
    public ButtonInfo getNegativeButton() { return negativeButton; }
}
