package com.evlarix.Interlocution.view.DragSquareImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a DraggableSquareView with the profile's pictures, one slot each (slot 0 the avatar).
 * A tap on a slot goes to the listener, which starts a picker with requestCode(slot); the picked
 * picture ("file://" path or content Uri) comes back through onActivityResult into that slot.
 */
public class DragSquareController {
    /** Slots after the avatar. */
    public static final int SLOTS = 6;
    private static final int REQUEST_BASE = 3000;

    public interface Listener {
        /** A slot was tapped; pick a picture for it with the given request code. */
        void onPickImage(int slot, int requestCode);
    }

    private final Activity activity;
    private final DraggableSquareView view;
    private final List<String> images = new ArrayList<>();
    private Listener listener;

    public DragSquareController(Activity activity, DraggableSquareView view) {
        this.activity = activity;
        this.view = view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImages(List<String> items) {
        images.clear();
        images.addAll(items);
        while (images.size() < SLOTS + 1) images.add("");
        show();
    }

    public List<String> getImages() {
        return images;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int slot = requestCode - REQUEST_BASE;
        if (slot < 0 || slot >= images.size() || resultCode != Activity.RESULT_OK || data == null) return;
        String path = data.getStringExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Uri uri = data.getData();
        String picked = !TextUtils.isEmpty(path) ? "file://" + path : uri == null ? null : uri.toString();
        if (picked == null) return;
        images.set(slot, picked);
        show();
    }

    private void show() {
        view.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int slot = i;
            ImageView slotView = new ImageView(activity);
            slotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slotView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (!TextUtils.isEmpty(images.get(i))) Glide.with(activity).load(images.get(i)).into(slotView);
            slotView.setOnClickListener(v -> {
                if (listener != null) listener.onPickImage(slot, REQUEST_BASE + slot);
            });
            view.addView(slotView);
        }
    }
}
