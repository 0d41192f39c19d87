/*
 * Bitmap helpers plus a background pipeline that shrinks large photos. compressIfLarge filters by
 * size and checks a cache, ImageCompressTask runs compressToFile on the shared executor, and
 * postResult delivers the chosen file on the main thread. Callers receive either the original file
 * or a cached JPEG through the callback, never an exception.
 */
package app.feature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import com.evlarix.Interlocution.utils.CommonUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ImageUtils {
    /** The drawable [resId] drawn into a bitmap; without a context the app's own is used. */
    @JvmStatic
    fun getBitmap(context: Context?, resId: Int): Bitmap {
        val drawable = androidx.core.content.ContextCompat.getDrawable(context ?: com.evlarix.Interlocution.activity.MyApplication.getInstance(), resId)!!
        // A BitmapDrawable's own bitmap is returned as is, so no new bitmap is drawn for it.
        if (drawable is android.graphics.drawable.BitmapDrawable) return drawable.bitmap
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1
        // pixel because createBitmap rejects zero or negative sizes.
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }

    /**
     * With an unbounded queue the pool never grows past its single core thread, so compressions
     * run one at a time in submission order.
     */
    @JvmField
    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1, 2, 30, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>()
    )

    @JvmStatic
    fun compressIfLarge(context: Context, imageFile: File, onResult: (File) -> Unit) {
        // Even early results go through postResult, so onResult is always delivered later on the
        // main thread rather than inside this call.
        if (!imageFile.exists()) {
            postResult(onResult, imageFile)
            return
        }
        // Integer division in KB: a 1,228,800-byte file is 1200 KB and returned untouched, while
        // 1,229,824 bytes is 1201 KB and gets compressed.
        val sizeKb = imageFile.length() / 1024
        if (sizeKb <= 1200) {
            postResult(onResult, imageFile)
            return
        }
        val appContext = context.applicationContext
        // The cache key hashes path, modification time and the fixed limits, so an edited source
        // maps to a new name, and an existing file is reused without compressing again.
        val cacheFileName = "img_" + CommonUtils.md5(imageFile.absolutePath + "_" + imageFile.lastModified() + "_1200_1920") + ".jpg"
        val cacheDir = File(appContext.cacheDir, cacheFileName)
        if (cacheDir.exists()) {
            postResult(onResult, cacheDir)
            return
        }
        executor.execute(
            ImageCompressTask(
                appContext,
                imageFile,
                cacheDir,
                1200,
                1920,
                onResult
            )
        )
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun compressToFile(source: File, cacheFile: File, maxKB: Int, maxDimension: Int): File {
        val options: BitmapFactory.Options =
            BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Decoding bounds reads only the size without allocating pixels; an unreadable or
        // non-image file leaves the sizes at or below zero and the source is returned.
        BitmapFactory.decodeFile(source.absolutePath, options)
        val outWidth = options.outWidth
        val outHeight = options.outHeight
        if (outWidth <= 0 || outHeight <= 0) {
            return source
        }

        // Double the sample size until both sides fit within maxDimension
        var sample = 1
        // With maxDimension 1920, a 4000x3000 image goes from sample 1 to 2 (2000 is still too
        // wide) to 4, decoding at about 1000x750.
        while (outWidth / sample > maxDimension || outHeight / sample > maxDimension) {
            sample *= 2
        }

        val decodeOptions: BitmapFactory.Options =
            BitmapFactory.Options()
        decodeOptions.inSampleSize = sample
        // RGB_565 halves memory per pixel versus ARGB_8888 and drops alpha, which JPEG output
        // cannot keep anyway.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565

        var degree = 0
        try {
            val exif: ExifInterface = ExifInterface(source.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three plain rotations are handled; mirrored or transposed orientations, or
            // a failed EXIF read, leave degree at 0.
            if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degree = 90
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degree = 180
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree = 270
                }
            }
        } catch (ignored: Exception) {
        }

        var bitmap: Bitmap? = BitmapFactory.decodeFile(source.absolutePath, decodeOptions)
        if (bitmap == null) {
            return source
        }

        if (degree != 0) {
            val matrix: Matrix =
                Matrix()
            matrix.postRotate(degree.toFloat())
            val rotated: Bitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            // createBitmap can return the same instance when no transform applies, so the source
            // is recycled only when a new bitmap came back.
            if (rotated != bitmap) {
                bitmap.recycle()
            }
            bitmap = rotated
        }

        // Lower the JPEG quality in steps of 5 until the file fits maxKB or quality would drop below 50
        var quality = 90
        // Each pass overwrites cacheFile; quality runs 90, 85 and on down to 50, at most nine
        // writes, and the last file is returned even if it still exceeds maxKB.
        do {
            FileOutputStream(cacheFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
            quality -= 5
        } while (cacheFile.length() / 1024 > maxKB && quality >= 50)

        bitmap.recycle()
        return cacheFile
    }

    @JvmField
    val mainHandler: Handler =
        Handler(Looper.getMainLooper())

    @JvmStatic
    fun postResult(onResult: (File) -> Unit, result: File) {
        // Posting to the main looper means onResult runs on the UI thread even when postResult is
        // called from the executor thread.
        mainHandler.post { onResult(result) }
    }
}
