package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * BitmapDecoder — decodes an image into a [Bitmap] resampled to be no larger
 * than the requested target dimensions.
 *
 * Algorithm (two-decode pattern):
 *   1. When both target dimensions are positive, first decode with
 *      `inJustDecodeBounds = true` to read the image's natural dimensions WITHOUT
 *      allocating pixel memory. Otherwise the single full decode is returned.
 *   2. Compute `inSampleSize` — the largest power of 2 such that dimensions after
 *      sampling are still >= target size.
 *   3. Second decode with `inJustDecodeBounds = false`, `inSampleSize = N`,
 *      `inPreferredConfig = RGB_565` — returns the downsampled bitmap.
 */
abstract class BitmapDecoder<T> {

    fun decodeSampled(width: Int, height: Int, data: Any?): Bitmap? {
        val options = BitmapFactory.Options()
        // Bounds-only mode is on only when both targets are positive. Otherwise this first decode
        // is already the full decode.
        options.inJustDecodeBounds = width > 0 && height > 0

        options.inPreferredConfig = Bitmap.Config.RGB_565

        // This cast is unchecked. The data must be the subclass's T, or the subclass's decode
        // fails when it receives it.
        val typedData = data as T
        val bitmap = decode(typedData, options)

        if (!options.inJustDecodeBounds) {
            // No target size: the first decode already loaded the full image.
            return bitmap
        }

        // These are filled by the bounds-only decode. If that decode fails, BitmapFactory sets
        // both to -1, which yields a sample size of 1.
        val (imageHeight, imageWidth) = options.outHeight to options.outWidth
        val sampleSize = calculateSampleSize(imageWidth, imageHeight, width, height)

        // Must be reset, or the second decode would again return only bounds and a null bitmap.
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize

        return decode(typedData, options)
    }

    /**
     * Calculates the largest `inSampleSize` (power of 2) such that the
     * resulting dimensions are still >= the requested width/height pair.
     *
     * A sampleSize of 1 means no downsampling (returns the original image).
     */
    private fun calculateSampleSize(
        imageWidth: Int,
        imageHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Int {
        if (targetHeight <= 0 || targetWidth <= 0) return 1
        // An image already within the target on both axes is never upsampled.
        if (imageWidth <= targetWidth && imageHeight <= targetHeight) return 1

        var halfHeight = imageHeight / 2
        var halfWidth = imageWidth / 2
        var sampleSize = 1

        // For a 4000x3000 image and a 1000x750 target, the halves are 2000x1500. The size goes 1,
        // 2, 4 and stops when 500 < 1000, giving a 1000x750 result.
        while (halfHeight / sampleSize >= targetHeight && halfWidth / sampleSize >= targetWidth) {
            sampleSize *= 2
        }

        return sampleSize
    }

    /**
     * A sampled decode calls this twice with the same options, so the source must give the same
     * image both times.
     */
    abstract fun decode(data: T, options: BitmapFactory.Options): Bitmap?
}
