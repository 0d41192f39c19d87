package app.option;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Decodes data into a resource.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of the resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Checks whether the source can be decoded with the given options.
   *
   * @param source    The data to decode from.
   * @param options   The options for this decode.
   */
  boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

  /**
   * Returns a resource containing decoded data.
   *
   * @param source The data to be decoded.
   * @param width  The ideal width of the resulting resource, if applicable
   * @param height The ideal height of the resulting resource, if applicable
   * @param options The options for this decode.
   */
  Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
      throws IOException;
}
