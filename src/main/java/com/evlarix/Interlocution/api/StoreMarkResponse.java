package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.TaskItem;

import java.util.ArrayList;
import java.util.List;

/** The tasks of one kind (the older coupon screen's store-mark task): {"tasks": [{id, title, status}]}. */
public class StoreMarkResponse {
    private List<TaskItem> tasks = new ArrayList<>();

    public List<TaskItem> getTasks() {
        return tasks;
    }
}
