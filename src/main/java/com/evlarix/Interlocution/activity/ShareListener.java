/*
 * Receives the share data that ShareUtil fetched for the tarot screen. On data, it loads the
 * entity's picture into a ShareImageTarget, which shows it in share_iv and snapshots image_iv. On
 * error, it shows the message as a toast. Both callbacks do nothing once the activity is
 * finishing.
 */
package com.evlarix.Interlocution.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.utils.ShareUtil;

import java.util.ArrayList;

class ShareListener implements ShareUtil.ShareDataCallback {

    final TarotDetailActivity activity;
    final ShareUtil shareUtil;

    ShareListener(TarotDetailActivity activity, ShareUtil shareUtil) {
        this.activity = activity;
        this.shareUtil = shareUtil;
    }

    @Override
    public void onData(ShareEntity entity, ArrayList<String> list) {
        if (activity.isFinishing()) return;
        ImageView image = activity.rootView.findViewById(R.id.image_iv);
        ImageView shareImage = activity.rootView.findViewById(R.id.share_iv);
        Glide.with(activity).load(entity.getPicLocUrl()).into(new ShareImageTarget(this, shareImage, image, entity, list));
    }

    @Override
    public void onError(String msg) {
        if (activity.isFinishing()) return;
        activity.showToast(msg);
    }
}
