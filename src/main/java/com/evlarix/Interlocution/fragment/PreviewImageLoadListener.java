package com.evlarix.Interlocution.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import app.dispatch.DispatchTask;
import imageload.LoadTarget;

public final class PreviewImageLoadListener implements com.bumptech.glide.request.f_2<Drawable> {
    public final MyPreviewItemFragment fragment;
    public final ImageView imageView;

    public PreviewImageLoadListener(MyPreviewItemFragment myPreviewItemFragment, ImageView imageView) {
        this.fragment = myPreviewItemFragment;
        this.imageView = imageView;
    }

    @Override // com.bumptech.glide.request.f_2
    public final void b(@NonNull Object obj, @NonNull Object obj2, @NonNull DataSource dataSource) {
        MyPreviewItemFragment myPreviewItemFragment = this.fragment;
        if (myPreviewItemFragment.getActivity() == null || myPreviewItemFragment.getActivity().isFinishing()) {
            return;
        }
        new Thread(new QuestionRefreshRunnable(this, 0)).start();
    }

    @Override // com.bumptech.glide.request.f_2
    public final void e(GlideException glideException, @NonNull LoadTarget target) {
        new Thread(new DelayedPostRunnable(this, 0)).start();
        MyPreviewItemFragment myPreviewItemFragment = this.fragment;
        // The retry listener keeps both the fragment and the target image view.
        myPreviewItemFragment.binding.retryView.setOnClickListener(new com.google.android.material.snackbar.a_2(4, myPreviewItemFragment, this.imageView));
        myPreviewItemFragment.handler.post(new DispatchTask(myPreviewItemFragment, 28));
    }
}
