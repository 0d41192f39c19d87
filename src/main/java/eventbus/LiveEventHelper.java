package eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name, on LiveData: observe() hears only the values set after it registered,
 * observeSticky() also the last one set before, until removeSticky() drops that one. A name is one
 * channel whatever the class it is asked with.
 */
public final class LiveEventHelper {

    private static final Map<String, Channel<?>> channels = new HashMap<>();

    private LiveEventHelper() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Channel<T> get(Class<T> type, String key) {
        Channel<?> channel = channels.get(key);
        if (channel == null) {
            channel = new Channel<>();
            channels.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public static class Channel<T> extends MutableLiveData<T> {

        private int version;
        private int stickyRemovedAt;
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        /** Hears the values set from now on. */
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, wrap(observer, version));
        }

        /** Hears the last value set (unless removed with removeSticky) and those set from now on. */
        public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, wrap(observer, stickyRemovedAt));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(wrap(observer, version));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            if (wrapper == null) wrappers.values().remove(observer);
            super.removeObserver(wrapper != null ? wrapper : observer);
        }

        /** Later sticky observers no longer get the value set so far. */
        public void removeSticky() {
            stickyRemovedAt = version;
        }

        private Observer<T> wrap(final Observer<? super T> observer, final int after) {
            Observer<T> wrapper = value -> {
                if (version > after) observer.onChanged(value);
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}
