package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.ApiResponse;

/** Whether an event posted on the bus (an ApiResponse built from its name) is the named one. */
public class EventChecker {

    public static boolean check(ApiResponse event, String name) {
        return event != null && name != null && name.equals(event.getValue());
    }

    public static boolean isEvent(ApiResponse event, String name) {
        return check(event, name);
    }

    public static boolean isAction(ApiResponse event, String name) {
        return check(event, name);
    }

    public static boolean isEventType(ApiResponse event, String name) {
        return check(event, name);
    }

    public static boolean isType(ApiResponse event, String name) {
        return check(event, name);
    }
}
