package app.option;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A key that can feed its identity into a message digest.
 */
public interface Key {
  /**
   * Shared charset so every key turns its strings into the same digest bytes.
   */
  Charset CHARSET = Charset.forName("UTF-8");

  /**
   * Adds this key's identifying bytes to the given digest.
   */
  void updateDigest(@NonNull MessageDigest messageDigest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
