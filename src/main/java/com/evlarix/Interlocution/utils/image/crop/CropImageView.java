package com.evlarix.Interlocution.utils.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen's image view: shows the picture from a Uri, turns it by whole quarter turns and
 * crops the largest centred frame of the set aspect ratio, written to an output Uri; the result
 * comes to the listener on the next frame.
 */
public class CropImageView extends FrameLayout {

    /** How the crop is sized to the requested width and height. */
    public enum RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    /** Told when a crop is written (or failed). */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** A crop's outcome: the written Uri, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final ImageView imageView;
    private Bitmap bitmap;
    private int rotation;
    private int aspectX;
    private int aspectY;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        rotation = 0;
        imageView.setImageBitmap(bitmap);
    }

    /** The crop frame's aspect ratio. */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    public void setRotatedDegrees(int degrees) {
        rotation = ((degrees % 360) + 360) % 360;
        imageView.setImageBitmap(rotated());
    }

    /** Crops and writes to {@code out}, then tells the listener. */
    public void saveCroppedImageAsync(final Uri out, Bitmap.CompressFormat format, int quality, int w, int h, RequestSizeOptions options) {
        CropResult result;
        try {
            Bitmap src = rotated();
            if (src == null) throw new IllegalStateException("no image");
            int cw = src.getWidth(), ch = src.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) cw * aspectY > (long) ch * aspectX) cw = ch * aspectX / aspectY;
                else ch = cw * aspectY / aspectX;
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - cw) / 2, (src.getHeight() - ch) / 2, cw, ch);
            if (options != RequestSizeOptions.NONE && options != RequestSizeOptions.SAMPLING && w > 0 && h > 0) {
                int tw = w, th = h;
                if (options != RequestSizeOptions.RESIZE_EXACT) {
                    float s = Math.min((float) w / crop.getWidth(), (float) h / crop.getHeight());
                    if (options == RequestSizeOptions.RESIZE_INSIDE) s = Math.min(s, 1f);
                    tw = Math.max(1, Math.round(crop.getWidth() * s));
                    th = Math.max(1, Math.round(crop.getHeight() * s));
                }
                crop = Bitmap.createScaledBitmap(crop, tw, th, true);
            }
            try (OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                    : getContext().getContentResolver().openOutputStream(out)) {
                if (!crop.compress(format, quality, os)) throw new IllegalStateException("not written");
            }
            result = new CropResult(out, null);
        } catch (Exception e) {
            result = new CropResult(null, e);
        }
        final CropResult done = result;
        post(() -> {
            if (listener != null) listener.onCropImageComplete(this, done);
        });
    }

    private Bitmap rotated() {
        if (bitmap == null || rotation == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
