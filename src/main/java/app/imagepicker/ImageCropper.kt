/*
 * Receives the picker's selection and rewrites the helper's shared crop settings to a 1:1,
 * 500x500, circle-masked PNG profile. It then builds a UCrop intent whose output goes to a new
 * file under a uCrop cache folder, and launches it through the helper's crop launcher. The crop
 * callback installed here resolves the cropped URI into a file and passes its absolute path to
 * onResult.
 */
package app.imagepicker

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import app.feature.AvatarCropper

import com.evlarix.Interlocution.utils.manager.MediaPickerManager
import com.yalantis.ucrop.UCrop

import java.io.File

// 用MediaPickerManager 选图，裁剪后返回图片路径
class ImageCropper(
    private val helper: ImagePickerHelper,
    private val activity: Activity,
    private val onResult: (String) -> Unit
) : MediaPickerManager.MediaSelectListener {
    override fun onMediaSelected(uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            // These values are written into helper.cropConfig itself, so they replace the helper's
            // 300x300 JPEG defaults for every later use of that helper.
            helper.cropConfig.apply {
                ratioX = 1f
                ratioY = 1f
                maxWidth = 500
                maxHeight = 500
                compressFormat = Bitmap.CompressFormat.PNG
                useSourceImage = true  // 自由比例裁剪模式
                circleCrop = true   // 圆形裁剪遮罩
            }
            val sourceUri = uris[0]
            val cropper = helper.cropConfig
            // Replaces any callback set earlier on the shared config; CroppedFileCallback mode 0
            // turns the resolved file into its path string.
            cropper.cropCallback = object : AvatarCropper.CropCallback {
                override fun onCropped(uri: Uri) {
                    UriFileHelper.resolveImageFile(activity, uri, CroppedFileCallback(0, onResult))
                }
            }
            // A fragment-bound config falls back to its fragment's activity.
            val context: Context? = cropper.activity ?: cropper.fragment?.requireActivity()
            if (context == null) {
                IllegalStateException("UCropManager 未附着到有效的 Context")
            } else {
                // The millisecond timestamp gives each crop a separate output file instead of
                // overwriting the previous one.
                val fileName = "cropped_image_" + System.currentTimeMillis() + ".png"
                // Uses the internal cache when external storage gives no cache directory.
                val cacheDir = context.externalCacheDir ?: context.cacheDir
                val cropDir = File(cacheDir, "uCrop")
                if (!cropDir.exists()) {
                    cropDir.mkdirs()
                }
                val crop = UCrop.of(sourceUri, Uri.fromFile(File(cropDir, fileName)))
                    .withAspectRatio(cropper.ratioX, cropper.ratioY)
                    .withMaxResultSize(cropper.maxWidth, cropper.maxHeight)
                val options = UCrop.Options()
                options.setCompressionFormat(cropper.compressFormat)
                options.setFreeStyleCropEnabled(cropper.useSourceImage)
                options.setCircleDimmedLayer(cropper.circleCrop)
                options.setShowCropGrid(false)
                val intent = crop.withOptions(options).getIntent(context)
                // cropLauncher was registered when ImagePickerHelper was constructed.
                cropper.cropLauncher.launch(intent)
            }
        }
    }
}
