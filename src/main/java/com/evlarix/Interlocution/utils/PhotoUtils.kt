package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evlarix.Interlocution.utils.image.ImagePickActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Picks a picture (album or camera, through ImagePickActivity) or crops one, and hands the result
 * to a callback: (uri, ok, error). The pick's result comes back to a small fragment added to the
 * activity, so the caller needs no onActivityResult of its own.
 */
object PhotoUtils {
    @JvmStatic
    fun pickFromGallery(activity: FragmentActivity, callback: (Uri?, Boolean, String?) -> Unit) = pick(activity, 0, callback)

    @JvmStatic
    fun takePhoto(activity: FragmentActivity, callback: (Uri?, Boolean, String?) -> Unit) = pick(activity, 1, callback)

    @JvmStatic
    fun crop(activity: Activity) = Crop(activity)

    private fun pick(activity: FragmentActivity, source: Int, callback: (Uri?, Boolean, String?) -> Unit) {
        val fragment = PickFragment()
        fragment.source = source
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, "photo_pick").commitNowAllowingStateLoss()
    }

    class PickFragment : Fragment() {
        var source = 0
        var callback: ((Uri?, Boolean, String?) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) return
            startActivityForResult(Intent(requireContext(), ImagePickActivity::class.java).putExtra("source", source), 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val path = data?.getStringExtra(MediaStore.EXTRA_OUTPUT)
            val cb = callback
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (resultCode == Activity.RESULT_OK && path != null) cb?.invoke(Uri.fromFile(File(path)), true, null)
            else cb?.invoke(null, false, if (data?.getIntExtra("error", 0) == 2) "permission" else "cancelled")
        }
    }

    /** Crops a picture to the aspect (centred) and scales it to the output size, into the cache. */
    class Crop(private val activity: Activity) {
        private var aspectW = 1
        private var aspectH = 1
        private var outW = 0
        private var outH = 0

        fun setAspect(w: Int, h: Int): Crop {
            aspectW = w; aspectH = h; return this
        }

        fun setOutputSize(w: Int, h: Int): Crop {
            outW = w; outH = h; return this
        }

        fun start(uri: Uri?, callback: (Uri?, Boolean, String?) -> Unit) {
            val source = uri?.let { activity.contentResolver.openInputStream(it)?.use { s -> BitmapFactory.decodeStream(s) } }
            if (source == null) {
                callback(null, false, "no picture")
                return
            }
            var w = source.width
            var h = w * aspectH / aspectW
            if (h > source.height) {
                h = source.height; w = h * aspectW / aspectH
            }
            var out = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
            if (outW > 0 && outH > 0) out = Bitmap.createScaledBitmap(out, outW, outH, true)
            val dir = File(activity.cacheDir, CacheDirs.IMAGE_DIR).apply { mkdirs() }
            val file = File(dir, "crop_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback(Uri.fromFile(file), true, null)
        }
    }
}
