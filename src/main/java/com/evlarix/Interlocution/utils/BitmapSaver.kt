/*
 * Saves a rendered tarot share image to the shared Pictures/tarot album and hands its Uri to a
 * callback. saveWithPermission picks the path by SDK level, loadAndShare has Glide fetch the card
 * image, and ShareBitmapTarget draws the share layout and then calls saveBitmapToGallery. From Q
 * on, the image goes through MediaStore; below Q it is written as a file and exposed through a
 * FileProvider Uri.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.api.TarotDetailResp
import permission.PermissionHelper2
import permission.PermissionList
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BitmapSaver {

    /**
     * 保存方法（自动处理权限）
     */
    @JvmStatic
    fun saveWithPermission(
        activity: Activity,
        codeBitmap: Bitmap,
        resp: TarotDetailResp,
        callback: (Uri?) -> Unit
    ) {
        // From Q on, MediaStore inserts into shared collections need no storage permission. Older
        // versions request PermissionList.storagePermissions first and continue in
        // ShareImagePermissionCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 直接保存
            loadAndShare(activity, codeBitmap, resp, callback)
        } else {
            // 低版本申请权限
            PermissionHelper2.request(
                activity,
                PermissionList.storagePermissions,
                ShareImagePermissionCallback(activity, codeBitmap, resp, callback),
            )
        }
    }

    /**
     * Glide loads asynchronously; the target later calls function with the saved Uri, or with null
     * if the image fails to load.
     */
    fun loadAndShare(activity: Activity, bitmap: Bitmap, resp: TarotDetailResp, function: (Uri?) -> Unit) {
        val futureTarget = Glide.with(activity).asBitmap().load(resp.image)
        futureTarget.into(ShareBitmapTarget(activity, bitmap, resp, function))
    }

    /**
     * 保存Bitmap到相册
     * @return 图片保存的URI
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        // The name is built from the current local time down to the second. Two saves within the
        // same second therefore get the same display name, and below Q the second file overwrites
        // the first.
        val displayName = "tarot_${
            SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault())
                .format(Date(System.currentTimeMillis()))
        }.png"

        // Any exception from inserting, writing or building the Uri is printed and ends in the
        // null return below.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+) 使用MediaStore API
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/tarot")
                    // IS_PENDING set to 1 keeps the new entry hidden from other apps until the
                    // bytes are written and the flag is cleared.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                val resolver = context.contentResolver
                // insert may return null, in which case the let block is skipped and the method
                // returns null.
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                uri?.let {
                    resolver.openOutputStream(uri)?.use { stream: OutputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                    // The values are cleared so that the update changes only IS_PENDING, not the
                    // name, type or path.
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(it, contentValues, null, null)
                    return uri
                }
            } else {
                // Android 9 及以下版本
                val directory = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "tarot"
                ).apply {
                    // Creates Pictures/tarot on the first save.
                    if (!exists()) mkdirs()
                }

                val file = File(directory, displayName)
                FileOutputStream(file).use { outputStream: OutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }

                // 通知媒体库更新
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    null,
                    null
                )

                // The authority is the package name plus ".fileProvider" and must match a
                // FileProvider configured for the app; otherwise getUriForFile throws and the
                // method returns null.
                return FileProvider.getUriForFile(context,context.packageName+".fileProvider",file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after an exception, or when MediaStore returned no Uri.
        return null
    }
}
