package com.evlarix.Interlocution.api;

/**
 * A named event posted on the greenrobot EventBus; subscribers switch on its message.
 */
public class EventMessage {
    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    /** An event about a place: what changed (key) and to what (value); its message is the key. */
    public EventMessage(String key, String value) {
        this.message = key;
        this.key = key;
        this.value = value;
    }

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
