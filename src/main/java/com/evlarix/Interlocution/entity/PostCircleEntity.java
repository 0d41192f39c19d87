package com.evlarix.Interlocution.entity;

/** The circle (board) a post belongs to. */
public class PostCircleEntity {
    private String circleId;
    private String name;

    public String getCircleId() { return circleId; }
    public void setCircleId(String circleId) { this.circleId = circleId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
