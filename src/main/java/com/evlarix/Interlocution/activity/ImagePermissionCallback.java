/*
 * Carries an image URL through a storage-permission request for TarotDivineGameActivity: granting
 * shares that image, denying shows a toast asking for storage permission.
 */
package com.evlarix.Interlocution.activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import permission.PermissionHelper2;

public final class ImagePermissionCallback implements PermissionHelper2.PermissionCallback {
    public final TarotDivineGameActivity activity;
    public final String imageUrl;

    public ImagePermissionCallback(TarotDivineGameActivity tarotDivineGameActivity, String imageUrl) {
        this.activity = tarotDivineGameActivity;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onDenied(@NotNull List<? extends IPermission> permissions, boolean doNotAskAgain) {
        // The denied list and the doNotAskAgain flag are ignored, so the same toast shows whether
        // or not the user blocked further prompts.
        this.activity.showToast("请允许存储权限才能保存图片");
    }

    @Override
    public final void onGranted() {
        int i = TarotDivineGameActivity.DEFAULT_INT;
        this.activity.shareResultImage(this.imageUrl);
    }
}
