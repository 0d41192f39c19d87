/*
 * Holds option values keyed by Option, where two options are equal when their key strings match,
 * and turns them into a digest. get falls back to the option's own default value when nothing is
 * stored, and updateDigest passes each stored pair to that option's updater.
 */
package app.option;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;

/**
 * Contains a set of {@link Option}s and their values.
 */
public final class Options implements Key {
  public final SimpleArrayMap<Option<?>, Object> values = new SimpleArrayMap<>();

  @SuppressWarnings("unchecked")
  public <T> T get(@NonNull Option<T> option) {
    // containsKey is checked rather than a null result, so an explicitly stored null is returned
    // instead of the default.
    return values.containsKey(option) ? (T) values.get(option) : option.value;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option option = (Option) values.keyAt(i);
      Object value = values.valueAt(i);
      Option.CacheKeyUpdater updater = option.updater;
      // the key's bytes are computed once and kept on the option
      if (option.encodedKey == null) {
        option.encodedKey = option.key.getBytes(CHARSET);
      }
      updater.update(option.encodedKey, value, messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof app.option.Options) {
      app.option.Options other = (app.option.Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{"
        + "values=" + values
        + '}';
  }
}
