/*
 * Writes bitmaps as PNG files, either into the shared Pictures/wwtl collection through MediaStore
 * or into the app's own external Downloads folder. The gallery path inserts a pending MediaStore
 * row, streams the PNG into it and then clears the pending flag. It then looks up the file path of
 * the new row with getFilePathFromUri. The app-folder path writes the file directly, asks the
 * media scanner to index it and returns a FileProvider content URI.
 */
package com.evlarix.Interlocution.utils

import android.graphics.Bitmap
import android.content.ContentValues
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.core.content.FileProvider
import com.evlarix.Interlocution.activity.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ImageSaver {
    @JvmStatic
    fun saveBitmapToGallery(bitmap: Bitmap): String? {
        val nowMs = System.currentTimeMillis()
        // Names have one-second resolution, so two saves in the same second get the same display
        // name.
        val filename = String.format("wwtl_%s.png", SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(nowMs)))
        val savedImageUri: Uri?
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "wwtl")
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // MediaStore date columns hold seconds, so the millisecond clock is divided by 1000.
            put(MediaStore.Images.Media.DATE_ADDED, nowMs / 1000)
            put(MediaStore.Images.Media.DATE_MODIFIED, nowMs / 1000)
            put(MediaStore.Images.Media.DATE_EXPIRES, (nowMs + DateUtils.DAY_IN_MILLIS) / 1000)
            // While pending, the row is hidden from other apps, and the one-day expiry lets the
            // system drop it if it is never published.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = MyApplication.getInstance().applicationContext.contentResolver
        savedImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        try {
            resolver.openOutputStream(savedImageUri!!).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw IOException("Failed to compress")
                }
            }
            // Clearing first makes the update touch only the pending flag and the expiry, which
            // publishes the image and removes its expiry.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES)
            resolver.update(savedImageUri, contentValues, null, null)
        } catch (e: IOException) {
            // The half-written row is deleted only on API 30 and later; on older versions it stays
            // in MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(savedImageUri!!, null)
            }
            return null
        }
        return getFilePathFromUri(savedImageUri)
    }

    @JvmStatic
    fun getFilePathFromUri(uri: Uri?): String? {
        var cursor: Cursor? = null
        var filePath: String? = null
        try {
            // Any failure, such as a null uri, an empty cursor or a missing DATA column, ends in
            // the catch block and yields null.
            cursor = MyApplication.getInstance().contentResolver.query(uri!!, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            cursor.moveToFirst()
            filePath = cursor.getString(columnIndex)
        } catch (ignored: Exception) {
        } finally {
            cursor?.close()
        }
        return filePath
    }

    @JvmStatic
    fun saveBitmapToAppDir(bitmap: Bitmap): Uri {
        val context = MyApplication.getInstance()
        val filename = "wwtl_" + System.currentTimeMillis() + ".png"
        // Files go to the app-specific external Downloads folder and are named by the millisecond
        // clock.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename)
        FileOutputStream(file).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
        }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
        // The authority must match a FileProvider declared as the package name plus .fileProvider,
        // or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
    }
}
