/*
 * Lets a screen take a photo or pick one image or video, and hands the resulting Uris to a
 * listener. registerActivityResultLaunchers must run first with the hosting Fragment or Activity.
 * It fills the lateinit launcher fields, and their callbacks all report through the shared
 * selectListener, which launchCamera and launchPicker overwrite just before launching. On the
 * camera path, createImageFile records cameraImagePath and the camera writes to a FileProvider Uri
 * for it; the result callback then rebuilds a file Uri from that stored path. On the picker path,
 * API 33 and later use GetContent with a MIME type, and older versions send an ACTION_PICK intent
 * through StartActivityForResult.
 */
package com.evlarix.Interlocution.utils.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import androidx.activity.result.contract.ActivityResultContracts

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaPickerManager {

    enum class SelectType {
        IMAGE,
        VIDEO,
        ALL,
        SINGLE_IMAGE,
        SINGLE_VIDEO
    }

    /**
     * Picker callbacks pass an empty list when the user cancels, while a failed or cancelled photo
     * produces no call at all.
     */
    interface MediaSelectListener {
        fun onMediaSelected(uris: List<Uri>)
    }

    /**
     * Every registered callback reads this at result time, so only the listener set by the most
     * recent launch receives the result.
     */
    var selectListener: MediaSelectListener? = null

    /**
     * These stay uninitialized until registerActivityResultLaunchers runs; launching before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>
    private lateinit var pickMediaLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickSingleMediaLauncher: ActivityResultLauncher<String>

    var activity: AppCompatActivity? = null
    var fragment: Fragment? = null

    /**
     * Written by createImageFile and read by the camera callbacks; it is never cleared, so it
     * keeps pointing at the last created file.
     */
    var cameraImagePath: String? = null

    /**
     * 创建图片文件
     */
    @Throws(IOException::class)
    private fun createImageFile(context: Context): File {
        // Names are only second-precise, but createTempFile adds its own unique part, so two calls
        // in the same second still get different files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // getExternalFilesDir can return null, and createTempFile then falls back to the default
        // temporary directory.
        val storageDir: File? = context.getExternalFilesDir("images")
        // The path is stored before the File is returned, so the camera callback can find the file
        // when the result arrives.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir).apply {
            cameraImagePath = absolutePath
        }
    }

    /**
     * 注册 Launcher（支持 Activity 或 Fragment）
     */
    fun registerActivityResultLaunchers(lifecycleOwner: Any) {
        // registerForActivityResult must be called before the host reaches STARTED, so call this
        // during creation; Fragment is tested first, and any other type throws.
        when (lifecycleOwner) {
            is Fragment -> {
                takePictureLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                    if (success && cameraImagePath != null) {
                        val uri = Uri.fromFile(File(cameraImagePath!!))
                        selectListener?.onMediaSelected(listOf(uri))
                    }
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                    val list = if (uri != null) listOf(uri) else emptyList()
                    selectListener?.onMediaSelected(list)
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.CaptureVideo()) { success ->
                    if (success && cameraImagePath != null) {
                        val uri = Uri.fromFile(File(cameraImagePath!!))
                        selectListener?.onMediaSelected(listOf(uri))
                    }
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) {
                    selectListener?.onMediaSelected(it)
                }

                // GetContent takes a MIME type string and returns one Uri, or null on cancel,
                // which becomes an empty list.
                pickSingleMediaLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                    val list = if (uri != null) listOf(uri) else emptyList()
                    selectListener?.onMediaSelected(list)
                }

                // An OK result with no Uri in its data also gives an empty list, through
                // listOfNotNull.
                pickMediaLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data = result.data?.data
                        selectListener?.onMediaSelected(listOfNotNull(data))
                    } else {
                        selectListener?.onMediaSelected(emptyList())
                    }
                }
            }

            is AppCompatActivity -> {
                // Registers the same contracts with the same callbacks as the Fragment branch.
                takePictureLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                    if (success && cameraImagePath != null) {
                        val uri = Uri.fromFile(File(cameraImagePath!!))
                        selectListener?.onMediaSelected(listOf(uri))
                    }
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                    val list = if (uri != null) listOf(uri) else emptyList()
                    selectListener?.onMediaSelected(list)
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.CaptureVideo()) { success ->
                    if (success && cameraImagePath != null) {
                        val uri = Uri.fromFile(File(cameraImagePath!!))
                        selectListener?.onMediaSelected(listOf(uri))
                    }
                }

                lifecycleOwner.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) {
                    selectListener?.onMediaSelected(it)
                }

                pickSingleMediaLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                    val list = if (uri != null) listOf(uri) else emptyList()
                    selectListener?.onMediaSelected(list)
                }

                pickMediaLauncher = lifecycleOwner.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val data = result.data?.data
                        selectListener?.onMediaSelected(listOfNotNull(data))
                    } else {
                        selectListener?.onMediaSelected(emptyList())
                    }
                }
            }

            else -> throw IllegalArgumentException("Invalid lifecycle owner")
        }
    }

    /**
     * Takes a photo with the camera into a new file; the listener gets the file's Uri on success.
     * A photo file that cannot be created skips the photo.
     */
    fun launchCamera(context: Context, listener: MediaSelectListener) {
        // The listener is replaced even if file creation fails below; in that case nothing is
        // launched and the listener is never called.
        this.selectListener = listener
        val file = try {
            createImageFile(context)
        } catch (e: IOException) {
            return
        }
        // getUriForFile throws IllegalArgumentException unless a provider with authority
        // packageName + ".fileProvider" has a path root covering the images directory.
        takePictureLauncher.launch(FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file))
    }

    /**
     * 启动选择器
     */
    @SuppressLint("IntentReset")
    fun launchPicker(type: SelectType, listener: MediaSelectListener) {
        this.selectListener = listener
        
        // TIRAMISU is API 33.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when (type) {
                SelectType.IMAGE -> pickSingleMediaLauncher.launch("image/*")
                SelectType.VIDEO -> pickSingleMediaLauncher.launch("video/*")
                SelectType.ALL -> pickSingleMediaLauncher.launch("*/*")
                SelectType.SINGLE_IMAGE -> pickSingleMediaLauncher.launch("image/*")
                SelectType.SINGLE_VIDEO -> pickSingleMediaLauncher.launch("video/*")
            }
        } else {
            val mimeType = when (type) {
                SelectType.IMAGE -> "image/*"
                SelectType.VIDEO -> "video/*"
                SelectType.ALL -> "*/*"
                SelectType.SINGLE_IMAGE -> "image/*"
                SelectType.SINGLE_VIDEO -> "video/*"
            }
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                this.type = mimeType
                // With multiple selection off, the single choice comes back in result.data.data,
                // which is what the pickMediaLauncher callback reads.
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            }

            pickMediaLauncher.launch(intent)
        }
    }
}
