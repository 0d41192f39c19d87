package com.evlarix.Interlocution.api;

/**
 * A named event posted on the greenrobot EventBus; subscribers switch on its message.
 */
public class EventMessage {
    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
