/*
 * Bridges an activity or fragment to the UCrop screen's result. registerForCrop attaches a
 * StartActivityForResult launcher whose callback hands every result to onCropResult. onCropResult
 * passes a successful output Uri to cropCallback or logs the crop error. registerForCrop must run
 * before cropLauncher is read, and a Uri is delivered only if cropCallback is set when the result
 * arrives.
 */
package app.feature

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop

/**
 * Receives UCrop results and passes the cropped image Uri to a [CropCallback].
 */
class AvatarCropper {

    interface CropCallback {
        fun onCropped(resultUri: Uri)
    }

    var activity: AppCompatActivity? = null
    var fragment: Fragment? = null

    var cropCallback: CropCallback? = null
    /**
     * Assigned only by registerForCrop, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cropLauncher: ActivityResultLauncher<Intent>

    var ratioX = 0f
    var ratioY = 0f
    var maxWidth = 0
    var maxHeight = 0
    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    var useSourceImage = false
    var circleCrop = false

    /**
     * AndroidX requires this registration before the owner reaches STARTED; an argument that is
     * neither type leaves cropLauncher unassigned.
     */
    fun registerForCrop(launcher: Any?) {
        when (launcher) {
            is AppCompatActivity -> {
                cropLauncher = launcher.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCropResult(it) }
            }
            is Fragment -> {
                cropLauncher = launcher.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCropResult(it) }
            }
        }
    }

    /**
     * Results other than RESULT_OK and UCrop.RESULT_ERROR, such as a cancel, are ignored.
     */
    fun onCropResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data = result.data!!
                // A missing output Uri skips the callback silently.
                UCrop.getOutput(data)?.let { uri ->
                    cropCallback?.onCropped(uri)
                }
            }
            UCrop.RESULT_ERROR -> {
                val data = result.data!!
                Log.e("AvatarCropper", "Crop failed", UCrop.getError(data))
            }
        }
    }
}
