package app.feature;

/**
 * Guards of one-at-a-time actions (wallet fetch, user-info upload, …), by name: isEnabled lets a
 * call through at most once a second (RequestThrottle) and release reopens the guard at once.
 */
public final class FeatureSwitch {

    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private FeatureSwitch() {
    }

    public static boolean isEnabled(String key) {
        return RequestThrottle.INSTANCE.tryAcquire(key);
    }

    public void release(String key) {
        RequestThrottle.INSTANCE.release(key);
    }
}
