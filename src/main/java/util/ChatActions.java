package util;

import androidx.lifecycle.LifecycleOwner;

import com.jeremyliao.liveeventbus.LiveEventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Named app-wide actions over LiveEventBus: one screen posts, others act while they are alive. */
public class ChatActions {

    /** Runs the action with each String posted under the key while the owner is alive. */
    public static void addListener(String key, LifecycleOwner owner, final Function1<String, Unit> action) {
        LiveEventBus.get(key, String.class).observe(owner, value -> {
            if (value != null) action.invoke(value);
        });
    }

    public static void observe(String key, LifecycleOwner owner, Function1<String, Unit> action) {
        addListener(key, owner, action);
    }

    @SuppressWarnings("unchecked")
    public static void dispatch(String key, Object value) {
        LiveEventBus.get(key, (Class<Object>) value.getClass()).post(value);
    }

    public static <T> void log(Class<T> type, String key, T value) {
        LiveEventBus.get(key, type).post(value);
    }

    /** The actions under the older dialogs' names: each value posted under the key is handed to the observer from now on. */
    public static class Queue {
        public static void subscribe(String key, cody.bus.e_2<String> observer) {
            subscribe(String.class, key, observer);
        }

        public static <T> void subscribe(Class<T> type, String key, cody.bus.e_2<T> observer) {
            LiveEventBus.get(key, type).observeForever(observer::a);
        }
    }
}
