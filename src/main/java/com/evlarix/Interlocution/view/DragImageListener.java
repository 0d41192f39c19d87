package com.evlarix.Interlocution.view;

import android.app.Activity;

import com.evlarix.Interlocution.utils.image.ImagePicker;
import com.evlarix.Interlocution.view.DragSquareImage.DragSquareController;

/** The profile editor's grid: a tapped slot picks a square picture from the album for that slot. */
public class DragImageListener implements DragSquareController.Listener {
    private final Activity activity;

    public DragImageListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPickImage(int slot, int requestCode) {
        ImagePicker.gallery().aspectRatio(1, 1).maxSize(600, 600).start(activity, requestCode);
    }
}
