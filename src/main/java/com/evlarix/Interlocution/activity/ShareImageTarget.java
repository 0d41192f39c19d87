/*
 * Glide target that finishes a share once the share picture has loaded. It shows the loaded
 * drawable in targetView and copies cacheView's drawing cache into a bitmap. It then composes both
 * with the activity's card into a file whose path it stores on the activity. A non-empty path is
 * set on the entity and shared, while an empty path only shows a failure toast.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.utils.BitmapComposer;
import com.evlarix.Interlocution.utils.ShareUtil;

import java.util.ArrayList;

class ShareImageTarget extends CustomTarget<Drawable> {
    final ShareListener listener;
    final ImageView targetView;
    final ImageView cacheView;
    final ShareEntity entity;
    final ArrayList list;

    ShareImageTarget(ShareListener listener, ImageView targetView, ImageView cacheView, ShareEntity entity, ArrayList list) {
        this.listener = listener;
        this.targetView = targetView;
        this.cacheView = cacheView;
        this.entity = entity;
        this.list = list;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // cancelled
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The load can finish after the user has left, and then no view or activity field is
        // touched.
        if (listener.activity.isFinishing()) return;
        targetView.setImageDrawable(resource);
        // The drawing cache only holds the card's pixels because bindDetail enabled it on this
        // view beforehand.
        Bitmap bitmap = Bitmap.createBitmap(cacheView.getDrawingCache());
        listener.activity.sharePicPath = BitmapComposer.composeSharePicture(
                listener.activity, bitmap, listener.activity.detail, resource);
        if (!listener.activity.sharePicPath.isEmpty()) {
            entity.setPicLocUrl(listener.activity.sharePicPath);
            int[] platformIds = listener.shareUtil.toPlatformIds(list);
            // When the list maps to exactly one platform id, the share goes straight to that
            // platform's item; zero or several ids go through share.
            if (platformIds.length == 1) {
                ShareUtil.ShareItem item = listener.shareUtil.createShareItem(platformIds[0]);
                listener.shareUtil.shareTo(item, entity, listener.activity);
            } else {
                listener.shareUtil.share(listener.activity, entity, platformIds, null, null);
            }
        } else {
            Toast.makeText(listener.activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
