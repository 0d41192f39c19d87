package app.option;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

/**
 * Writes resources to a file.
 *
 * @param <T> The type of the resource's data.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
  /**
   * Returns the {@link EncodeStrategy} that can be used to encode data.
   *
   * @param options The options being used for the attempted encode.
   */
  @NonNull
  EncodeStrategy getEncodeStrategy(@NonNull Options options);
}
