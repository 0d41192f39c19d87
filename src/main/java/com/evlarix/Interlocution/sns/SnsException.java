package com.evlarix.Interlocution.sns;

/** A failure of a social-network service (sign-in, follow), with the message shown to the user. */
public class SnsException extends Exception {
    public SnsException(String message) {
        super(message);
    }
}
