// Stand-in for uCrop, LuckSiege's fork (io.github.lucksiege:ucrop, not served on Maven Central): builds
// the intent of the crop screen (UCropActivity) from the source, destination and options, and reads
// its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
    static final String EXTRA_CROP_LIST = "com.yalantis.ucrop.CropList";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        UCrop crop = new UCrop(source, destination);
        if (dataSource != null) crop.extras.putStringArrayList(EXTRA_CROP_LIST, dataSource);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    /** The engine that would load the previews; the stand-in screen shows none. */
    public void setImageEngine(UCropImageEngine engine) { }

    public Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    public static Uri getOutput(Intent result) { return result.getParcelableExtra(EXTRA_OUTPUT_URI); }

    public static Throwable getError(Intent result) { return (Throwable) result.getSerializableExtra(EXTRA_ERROR); }

    public static class Options {
        public static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";

        final Bundle bundle = new Bundle();

        public Bundle getOptionBundle() { return bundle; }

        public void setCompressionFormat(Bitmap.CompressFormat format) { bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name()); }

        public void setFreeStyleCropEnabled(boolean enabled) { bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", enabled); }

        public void setCircleDimmedLayer(boolean circle) { bundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle); }

        public void setShowCropGrid(boolean show) { bundle.putBoolean("com.yalantis.ucrop.ShowCropGrid", show); }
    }
}
