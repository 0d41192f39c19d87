/*
 * Shows one picture full-screen with an optional caption in tv_index and a close button. The
 * picture is first fetched as a bitmap at the width and height passed to start, then loaded again
 * into the same view, as a GIF when the path ends in "gif".
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.evlarix.Interlocution.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class PreviewItemDivineActivity extends BaseActivity {

    public static final int noneValue = 0;

    /** Opens the preview of one card picture of a spread game, with its name and its size on the spread. */
    public static void start(Activity activity, String imagePath, String index, int width, int height) {
        // Width and height travel as int extras and default to 500 each when read back.
        activity.startActivity(new Intent(activity, PreviewItemDivineActivity.class).putExtra("args_item", imagePath)
                .putExtra("index", index).putExtra("width", width).putExtra("height", height));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_divine);

        String imagePath;
        String numEng;
        int width, height;

        // Without an intent, every value takes the same fallback as a missing extra: no path, no
        // caption and 500 by 500.
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("args_item");
            numEng = getIntent().getStringExtra("index");
            width = getIntent().getIntExtra("width", 500);
            height = getIntent().getIntExtra("height", 500);
        } else {
            imagePath = null;
            numEng = null;
            width = 500;
            height = 500;
        }

        // An empty path keeps the endsWith check below from failing on null.
        if (imagePath == null) {
            imagePath = "";
        }

        ImageView ivBg = findViewById(R.id.image_view);
        ImageView ivClose = findViewById(R.id.iv_close);
        TextView tvIndex = findViewById(R.id.tv_index);

        // A missing or empty index hides the caption instead of showing a blank line.
        if (TextUtils.isEmpty(numEng)) {
            tvIndex.setVisibility(View.GONE);
        } else {
            tvIndex.setText("" + numEng);
        }

        ivClose.setOnClickListener(new ActivityClickDispatcher(this, 15));

        Bitmap fbt = null;

        // Fetch the bitmap synchronously at the requested size
        try {
            // submit(width, height) sizes the bitmap to the given dimensions and get() waits for
            // it. Any failure is printed and leaves fbt null, so the view is filled only by the
            // load below.
            RequestBuilder<Bitmap> request = Glide.with(this)
                    .asBitmap()
                    .load(imagePath);
            FutureTarget<Bitmap> target = request.submit(width, height);
            fbt = target.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fbt != null) {
            ivBg.setImageBitmap(fbt);
        }

        // This is a suffix check only: "card.gif" goes through asGif so it animates, and anything
        // else loads as a still drawable. Both loads replace the bitmap set above and cache the
        // source data on disk (DATA) rather than the resized result.
        if (imagePath.endsWith("gif")) {
            RequestManager requestManager = Glide.with(this);
            ((RequestBuilder) requestManager.asGif()
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(ivBg);
        } else {
            ((RequestBuilder) Glide.with(this)
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(ivBg);
        }
    }
}
