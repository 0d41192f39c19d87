package app.option;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Writes data to a file.
 *
 * @param <T> The type of the data that will be written.
 */
public interface Encoder<T> {
  /**
   * Writes <code>data</code> to <code>file</code>.
   *
   * @param data The data to write.
   * @param file The file to write to.
   * @param options The options for this write.
   */
  boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
