// Stand-in for the picture decoder that the image picker uses (com.image.bitmap.decode.util, not served):
// decodes a file or a Uri (content or file) sampled down by powers of two to about the asked size
// (0 keeps the full size). Uris are read through the running application's content resolver.
package com.image.bitmap.decode.util;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapDecoder {

    public static Bitmap decodeSampledFromPath(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = sample(o, w, h);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap decodeSampledFromUri(Uri uri, int w, int h) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = sample(o, w, h);
            o.inJustDecodeBounds = false;
            try (InputStream in = open(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        return ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
    }

    private static int sample(BitmapFactory.Options o, int w, int h) {
        int s = 1;
        if (w <= 0 || h <= 0) return s;
        while (o.outWidth / (s * 2) >= w && o.outHeight / (s * 2) >= h) s *= 2;
        return s;
    }
}
