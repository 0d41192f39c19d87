/*
 * Glide request listener for a preview image. On success it runs the fragment's refresh step
 * unless the activity is gone. On failure it starts a delayed task, sets a retry tap that reloads
 * the fragment's url into the same image view, and shows the preview content. Both callbacks
 * return false, so Glide still hands the drawable or the error to the target.
 */
package com.evlarix.Interlocution.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.target.Target;

public final class PreviewImageLoadListener implements com.bumptech.glide.request.RequestListener<Drawable> {
    public final MyPreviewItemFragment fragment;
    public final ImageView imageView;

    public PreviewImageLoadListener(MyPreviewItemFragment myPreviewItemFragment, ImageView imageView) {
        this.fragment = myPreviewItemFragment;
        this.imageView = imageView;
    }

    @Override
    public final boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean first) {
        MyPreviewItemFragment myPreviewItemFragment = this.fragment;
        // With no activity or a finishing one, the refresh runnable is skipped, and Glide still
        // receives false.
        if (myPreviewItemFragment.getActivity() == null || myPreviewItemFragment.getActivity().isFinishing()) {
            return false;
        }
        // The loading closes.
        new QuestionRefreshRunnable(this, 0).run();
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, @NonNull Target<Drawable> target, boolean first) {
        // The delayed task runs on its own thread, so this callback returns at once.
        new Thread(new DelayedPostRunnable(this, 0)).start();
        MyPreviewItemFragment myPreviewItemFragment = this.fragment;
        // The retry listener keeps both the fragment and the target image view.
        // Kind 4 of `snackbar.a_2`: a tap loads the picture again.
        myPreviewItemFragment.binding.retryView.setOnClickListener(v -> myPreviewItemFragment.loadImage(imageView, myPreviewItemFragment.url));
        // Body of DispatchTask kind 28, here while that dispatcher is out.
        myPreviewItemFragment.handler.post(() -> myPreviewItemFragment.binding.previewContent.setVisibility(android.view.View.VISIBLE));
        return false;
    }
}
