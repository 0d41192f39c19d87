package com.evlarix.Interlocution.api;

import java.util.ArrayList;

/** The relation groups as {@link QuestionApi#getRelationGroups} answers them. */
public class RelationGroupResponse {
    private ArrayList<RelationGroup> groups;

    public ArrayList<RelationGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<RelationGroup> groups) {
        this.groups = groups;
    }
}
