/*
 * Decodes an input stream into an RGB_565 bitmap, rewinding the stream first when it supports
 * mark/reset, and returns null instead of throwing if decoding runs out of memory.
 */
package com.evlarix.Interlocution.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    public static Bitmap decodeStreamRgb565(InputStream is) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel with no alpha channel.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            if(is.markSupported()){
                // An IOException from reset, such as when no mark was set, is only printed, and
                // decoding then starts from the stream's current position.
                is.reset();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return BitmapFactory.decodeStream(is, null, o);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }
}
