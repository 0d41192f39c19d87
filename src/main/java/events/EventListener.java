package events;

import java.util.Map;

/** Hears one event sent from the Flutter pages to the native side, with its arguments. */
public interface EventListener {
    void onEvent(Map map);
}
