package com.evlarix.Interlocution.entity;

/** One tab of the forum home: its title and its type ("ask", "chat", ...). */
public class ForumTab {
    private String title;
    private String type;

    public ForumTab(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
