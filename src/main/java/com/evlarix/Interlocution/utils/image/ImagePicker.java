package com.evlarix.Interlocution.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts {@link ImagePickActivity} to pick a picture from the album or take one with the camera,
 * cropped to an aspect ratio and scaled to an output size. The result comes back to the caller's
 * onActivityResult: the saved file on RESULT_OK, else an error (1 the pick failed, 2 a permission
 * was refused).
 */
public class ImagePicker {
    private final Intent intent = new Intent();

    private ImagePicker(int source) {
        intent.putExtra("source", source);
    }

    public static ImagePicker gallery() {
        return new ImagePicker(0);
    }

    public static ImagePicker fromAlbum() {
        return gallery();
    }

    public static ImagePicker camera() {
        return new ImagePicker(1);
    }

    public static ImagePicker fromCamera() {
        return camera();
    }

    /** Crops to w:h. */
    public ImagePicker aspect(int w, int h) {
        intent.putExtra("crop", true);
        intent.putExtra("crop_aspect_w", w);
        intent.putExtra("crop_aspect_h", h);
        return this;
    }

    public ImagePicker aspectRatio(int w, int h) {
        return aspect(w, h);
    }

    public ImagePicker withAspectRatio(int w, int h) {
        return aspect(w, h);
    }

    /** The size the picture is scaled to. */
    public ImagePicker outputSize(int w, int h) {
        intent.putExtra("w", w);
        intent.putExtra("h", h);
        return this;
    }

    public ImagePicker maxSize(int w, int h) {
        return outputSize(w, h);
    }

    public ImagePicker withMaxSize(int w, int h) {
        return outputSize(w, h);
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, ImagePickActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picture saved on RESULT_OK. */
    public static File getResultFile(Intent data) {
        return new File(data.getStringExtra(MediaStore.EXTRA_OUTPUT));
    }

    /** Why no picture came back: 1 the pick failed, 2 a permission was refused, 0 cancelled. */
    public static int getError(Intent data) {
        return data == null ? 0 : data.getIntExtra("error", 0);
    }
}
