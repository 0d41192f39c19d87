/*
 * A long press on a preview image opens a SaveImgDialog. The image URL is passed in the dialog's
 * arguments under the key "imgUrl".
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class PreviewLongClickListener implements View.OnLongClickListener {
    public final String imgUrl;
    public final MyPreviewItemFragment fragment;

    public PreviewLongClickListener(MyPreviewItemFragment myPreviewItemFragment, String imgUrl) {
        this.imgUrl = imgUrl;
        this.fragment = myPreviewItemFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Fragment fragment = this.fragment;
        SaveImgDialog saveImgDialog = new SaveImgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", this.imgUrl);
        saveImgDialog.setArguments(bundle);
        // getActivity must not be null here; this needs an attached fragment.
        saveImgDialog.show(fragment.getActivity().getSupportFragmentManager(), saveImgDialog.dialogTag);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
