// Stand-in for the wakelock_plus Flutter plugin (dev.fluttercommunity.plus.wakelock, not served on
// Maven Central): thrown when the wake lock is toggled with no activity attached.
package dev.fluttercommunity.plus.wakelock;

public class NoActivityException extends Exception {
    public NoActivityException() {
        super("wakelock requires a foreground activity");
    }
}
