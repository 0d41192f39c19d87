package com.evlarix.Interlocution.utils.imageselect;

import android.app.Activity;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Entry to the image tools: getInstance() is the Glide image loader, PictureHelper the picker
 * (gallery or camera, cropped and compressed) whose result list goes to the given callback.
 */
public final class ImageLoaderManager {
    private ImageLoaderManager() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    public static final class PictureHelper {
        private static final PictureHelper INSTANCE = new PictureHelper();

        public static PictureHelper getLazyInstance() {
            return INSTANCE;
        }

        public void pickImage(Activity activity, Function1<List<LocalMedia>, Unit> result) {
            com.evlarix.Interlocution.utils.imageselect.PictureHelper.Companion.getGetInstance()
                    .pickImage(activity, list -> result.invoke((List<LocalMedia>) list));
        }

        public void takePhoto(Activity activity, Function1<List<LocalMedia>, Unit> result) {
            com.evlarix.Interlocution.utils.imageselect.PictureHelper.Companion.getGetInstance()
                    .takePhoto(activity, list -> result.invoke((List<LocalMedia>) list));
        }
    }
}
