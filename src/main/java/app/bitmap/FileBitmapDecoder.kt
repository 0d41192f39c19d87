package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * FileBitmapDecoder — decodes bitmaps from a file path
 */
object FileBitmapDecoder : BitmapDecoder<String>() {
    override fun decode(data: String, options: BitmapFactory.Options): Bitmap? {
        // Each call opens the path again, so the file is read twice.
        return BitmapFactory.decodeFile(data, options)
    }
}
