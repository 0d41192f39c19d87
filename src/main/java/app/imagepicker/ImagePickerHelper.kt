/*
 * Bundles a media picker and an avatar crop config. Both are bound to the fragment when one is
 * given, otherwise to the activity, and both register their launchers inside this constructor.
 * Gallery and camera requests take the first returned URI, resolve it into a local, possibly
 * compressed image file, and report its absolute path.
 */
package app.imagepicker

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import app.feature.AvatarCropper

import com.evlarix.Interlocution.utils.manager.MediaPickerManager

class ImagePickerHelper(activity: AppCompatActivity? = null, fragment: Fragment? = null) {
    val mediaPicker = MediaPickerManager().also { manager ->
        if (fragment != null) {
            manager.fragment = fragment
            manager.activity = fragment.requireActivity() as AppCompatActivity
            manager.registerActivityResultLaunchers(fragment)
        } else {
            // With no fragment, activity must be non-null, otherwise construction throws
            // NullPointerException.
            manager.activity = activity!!
            manager.registerActivityResultLaunchers(activity)
        }
    }

    /**
     * Defaults are a square 300x300 JPEG; ImageCropper overwrites them on this same instance.
     */
    val cropConfig = AvatarCropper().apply {
        ratioX = 1f
        ratioY = 1f
        maxWidth = 300
        maxHeight = 300
        compressFormat = Bitmap.CompressFormat.JPEG
    }.also { cropper ->
        if (fragment != null) {
            cropper.fragment = fragment
            cropper.activity = fragment.requireActivity() as AppCompatActivity
            cropper.registerForCrop(fragment)
        } else {
            cropper.activity = activity!!
            cropper.registerForCrop(activity)
        }
    }
    // 从媒体获取图片 返回图片路径
    fun launchPicker(context: Activity, onResult: (String) -> Unit) {
        mediaPicker.launchPicker(MediaPickerManager.SelectType.SINGLE_IMAGE, object : MediaPickerManager.MediaSelectListener {

            override fun onMediaSelected(uris: List<Uri>) {
                if (uris.isNotEmpty()) {
                    val uri = uris[0]
                    // Mode 0 delivers the absolute path string; empty selections never invoke
                    // onResult.
                    UriFileHelper.resolveImageFile(context, uri, PickedFileCallback(0, onResult))
                }
            }
        })
    }

    // 拍照 返回图片路径
    fun takePhoto(context: Activity, onResult: (String) -> Unit) {
        // Same resolution path as launchPicker, but the URI comes from the camera capture.
        mediaPicker.launchCamera(context, object : MediaPickerManager.MediaSelectListener {
            override fun onMediaSelected(uris: List<Uri>) {
                if (uris.isNotEmpty()) {
                    UriFileHelper.resolveImageFile(context, uris[0], PickedFileCallback(0, onResult))
                }
            }
        })
    }
}
