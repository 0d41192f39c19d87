/*
 * Shows a share sheet: a QR image chosen by the "qrCode" extra, four share buttons that all report
 * to this activity's onClick, and a close area that finishes the activity. onCreate looks up every
 * required view before building the binding and fails with the name of the first missing one. It
 * also starts an ImageCheckThread with the "img" path.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.binding.ShareQrBinding;
import image.ImageConfig;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.ShareDialogHelper;

import java.io.File;

public class ShareWithQrActivity extends BaseActivity implements View.OnClickListener {

    public static final int noneCode = 0;
    public ShareDialogHelper shareHelper;
    public ShareQrBinding binding;


    public ShareWithQrActivity() {
        new Handler();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.shareHelper == null) {
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // i holds the id under check at each step, so when a lookup returns null, control falls to
        // the exception naming that view.
        View layoutInflater = getLayoutInflater().inflate(R.layout.sharewithqr_layout, null, false);
        int i = R.id.closeLayout;
        LinearLayout closeLayout = (LinearLayout) ViewBindings.findChildViewById(layoutInflater, i);
        if (closeLayout != null) {
            i = R.id.img;
            ImageView qr = (ImageView) ViewBindings.findChildViewById(layoutInflater, i);
            if (qr != null) {
                i = R.id.shareToFriend;
                TextView shareFriend = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                if (shareFriend != null) {
                    i = R.id.shareToFriends;
                    TextView shareLine = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                    if (shareLine != null) {
                        i = R.id.shareToQQ;
                        TextView shareQq = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                        if (shareQq != null) {
                            i = R.id.shareToWeibo;
                            TextView shareTel = (TextView) ViewBindings.findChildViewById(layoutInflater, i);
                            if (shareTel != null) {
                                LinearLayout root = (LinearLayout) layoutInflater;
                                binding = new ShareQrBinding(root, closeLayout, shareFriend,
                                    shareLine, shareQq, shareTel);
                                setContentView(root);
                                // "img" is the path handed to ImageCheckThread. "qrCode" is a
                                // drawable id that defaults to share_bottom_qr, so a caller can
                                // swap the QR picture without touching the layout.
                                String shareImg = getIntent().getStringExtra("img");
                                int shareType = getIntent().getIntExtra("type", 0);
                                int qrId = getIntent().getIntExtra("qrCode",
                                    R.drawable.share_bottom_qr);
                                qr.setImageResource(qrId);
                                shareHelper = new ShareDialogHelper();
                                new ImageCheckThread(shareImg).start();
                                // All four share buttons go to this activity's onClick; the close
                                // area finishes directly through its own lambda.
                                binding.shareToFriend.setOnClickListener(this);
                                binding.shareToFriends.setOnClickListener(this);
                                binding.shareToQQ.setOnClickListener(this);
                                binding.shareToWeibo.setOnClickListener(this);
                                binding.closeLayout.setOnClickListener(v -> finish());
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above fails; the resource name of i identifies the missing view.
        String sb = "Missing required view with ID: " + layoutInflater.getResources().getResourceName(i);
        throw new NullPointerException(sb);
    }

    @Override
    public void onClick(View v) {

    }

    /** The picture view of the older ButterKnife binding (ShareWithQrActivity_ViewBinding). */
    ImageView img;

    /** The binding's share buttons: as a tap on them here. */
    void share(TextView v) {
        // Goes through the same onClick as the bound buttons, so both binding styles share one
        // handler.
        onClick(v);
    }

    /** The binding's close button. */
    void close() {
        finish();
    }

    public final class ImageCheckThread extends Thread {
        public final String imagePath;

        public ImageCheckThread(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public final void run() {
            super.run();
            try {
                ShareWithQrActivity.this.getBaseContext();
                new File(this.imagePath);
                int level = ImageConfig.level;
            } catch (Exception e) {
            }
        }
    }
}
