package com.evlarix.Interlocution.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    /**
     * === decode bitmap stream ===
     */
    public static Bitmap decodeBitmap(InputStream stream) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of alpha.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // === reset stream ===
        try {
            if (stream.markSupported()) {
                // Rewinds to the last mark when the stream supports it. If reset fails, the error
                // is logged and decoding still goes ahead.
                stream.reset();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            return BitmapFactory.decodeStream(stream, null, bitmapOptions);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Returns null on out-of-memory, or when decodeStream returns null itself.
        return null;
    }

    /** Writes the picture as a JPEG file at the path; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The bitmap scaled by this factor in both directions. */
    public static Bitmap scale(Bitmap bitmap, float factor) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** Writes the bitmap to path as a PNG. */
    public static void save(Bitmap bitmap, String path) throws java.io.IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
