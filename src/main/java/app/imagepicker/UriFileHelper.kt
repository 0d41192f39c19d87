/*
 * Turns an image URI into a local File and passes it through ImageUtils.compressIfLarge to the
 * caller. File URIs are used in place, while content URIs are first copied into cacheDir/temp
 * under their display name. Any other scheme, or an I/O failure while copying, returns without
 * calling back.
 */
package app.imagepicker

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.provider.OpenableColumns

import app.feature.ImageUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Uri 与图片文件的转换工具：
 * - file Uri 直接取文件路径
 * - content Uri 先复制到缓存目录下的临时文件
 */
object UriFileHelper {
    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity is found; returns null
     * for a null context or any other context type.
     */
    fun findActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        if (context is ContextWrapper) return findActivity(context.baseContext)
        return null
    }

    // 从 Uri 获取图片文件，压缩处理后通过 onResult 返回
    fun resolveImageFile(context: Context, uri: Uri, onResult: (File) -> Unit) {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            // Mode 1 hands the File itself through instead of its path.
            ImageUtils.compressIfLarge(context, File(uri.path!!), PickedFileCallback(1, onResult))
            return
        }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return
        // 创建图片临时文件
        var contentResolver = context.contentResolver
        val displayName: String
        val cursor = contentResolver.query(uri, null, null, null, null)
        displayName = if (cursor != null) {
            cursor.use {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // Yields an empty name when the column is absent, the cursor has no rows, or the
                // stored value is null.
                if (index >= 0 && it.moveToFirst()) it.getString(index) ?: "" else ""
            }
        } else {
            ""
        }
        // 只取文件名部分，防止显示名中的路径跳出临时目录
        val f = File(File(context.cacheDir, "temp").apply { if (!exists()) mkdirs() }, File(displayName).name.ifEmpty { "picked_image" })
        try {
            // 将 Uri 内容写入临时文件
            contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(f).use { out ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        out.write(buffer, 0, bytesRead)
                    }
                    out.flush()
                    out.close()
                    inputStream.close()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed copy ends here, so onResult is never called.
            return
        }
        ImageUtils.compressIfLarge(context, f, CroppedFileCallback(1, onResult))
    }
}
