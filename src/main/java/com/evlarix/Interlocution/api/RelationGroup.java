package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One relation group (e.g. family) with its candidate relations as children. A child's
 * relationName is what the server stores, its relationLabel what the screen shows, and groupName
 * the group it belongs to. expanded is the screen's own open/closed state.
 */
public class RelationGroup implements Serializable {
    private String groupName;
    private String relationName;
    private String relationLabel;
    private ArrayList<RelationGroup> children;
    private boolean expanded;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationLabel() {
        return relationLabel;
    }

    public void setRelationLabel(String relationLabel) {
        this.relationLabel = relationLabel;
    }

    public ArrayList<RelationGroup> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<RelationGroup> children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
