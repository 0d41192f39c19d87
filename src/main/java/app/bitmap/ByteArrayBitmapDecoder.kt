/*
 * Supplies the byte-array decode step for the base class's two-pass sampled decoding, reading the
 * whole array from offset zero.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * ByteArrayBitmapDecoder — decodes bitmaps from in-memory byte arrays
 */
object ByteArrayBitmapDecoder : BitmapDecoder<ByteArray>() {
    override fun decode(data: ByteArray, options: BitmapFactory.Options): Bitmap? {
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }
}
