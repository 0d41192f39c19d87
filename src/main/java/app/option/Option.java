package app.option;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Option<T> 用于配置，cacheKeyUpdater 用于转换 key
 *  @param <T> The type of the object to be stored in the key.
 */
public final class Option<T> {

    public final T value;
    public final String key;
    public final CacheKeyUpdater<T> updater;
    // bytes of the key, filled in lazily by Options
    public volatile byte[] encodedKey;


    /**
     * 工厂方法
     * 利用 key，配置 EMPTY_UPDATER 默认 updater
     */
    @NonNull
    public static Option of(@NonNull Object s, @NonNull String key) {
        // Options made here use EMPTY_UPDATER, so they never change a digest.
        return new Option<>(key, s, EMPTY_UPDATER);
    }

    /**
     * Equality and hash use the key alone, so two options sharing a key count as the same option
     * whatever their value or updater.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    /**
     * Feeds an option's key bytes and value into a digest.
     *
     * @param <T> The type of object that will be stored in the key.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * @param keyBytes The bytes of the option's key.
         * @param value    The current value of the option.
         * @param messageDigest Digest to update.
         */
        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    public Option(@NonNull String key, T value, @NonNull CacheKeyUpdater<T> updater) {
        this.updater = updater;
        // A null or empty key is rejected, since the key is the option's whole identity.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
    }

    /**
     * Does nothing, so an option using it contributes no bytes to any cache key.
     */
    public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public final void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        }
    };
}
