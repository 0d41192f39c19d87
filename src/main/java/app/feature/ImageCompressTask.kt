/*
 * Runnable for the image executor that compresses a file into its cache file and posts the result
 * to the main thread, falling back to the original file when anything is thrown, including errors
 * such as OutOfMemoryError.
 */
package app.feature

import android.content.Context
import java.io.File

class ImageCompressTask(
    val context: Context,
    val imageFile: File,
    val cacheFile: File,
    val maxKB: Int,
    val maxDimension: Int,
    val onResult: (File) -> Unit
) : Runnable {
    override fun run() {
        try {
            val compressed = ImageUtils.compressToFile(imageFile, cacheFile, maxKB, maxDimension)
            ImageUtils.postResult(onResult, compressed)
        } catch (_: Throwable) {
            ImageUtils.postResult(onResult, imageFile)
        }
    }
}
