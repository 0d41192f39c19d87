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
import com.bumptech.glide.request.RequestFutureTarget;
import com.evlarix.Interlocution.R;

import executor.CallbackExecutors;
import gif.AnimatedGifDrawable;

public class PreviewItemDivineActivity extends BaseActivity {

    public static final int noneValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_divine);

        String imagePath;
        String numEng;
        int width, height;

        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("args_item");
            numEng = getIntent().getStringExtra("index");
            // Both sizes default to 500, whether or not an intent is present.
            width = getIntent().getIntExtra("width", 500);
            height = getIntent().getIntExtra("height", 500);
        } else {
            imagePath = null;
            numEng = null;
            width = 500;
            height = 500;
        }

        // Replaced with "" so the endsWith check below cannot throw.
        if (imagePath == null) {
            imagePath = "";
        }

        ImageView ivBg = findViewById(R.id.image_view);
        ImageView ivClose = findViewById(R.id.iv_close);
        TextView tvIndex = findViewById(R.id.tv_index);

        // A null or empty index hides the label (GONE) instead of showing blank text.
        if (TextUtils.isEmpty(numEng)) {
            tvIndex.setVisibility(8);
        } else {
            tvIndex.setText("" + numEng);
        }

        ivClose.setOnClickListener(new ActivityClickDispatcher(this, 15));

        Bitmap fbt = null;

        // Fetch the bitmap synchronously at the requested size
        try {
            RequestBuilder<Bitmap> request = Glide.b(this)
                    .e(this)
                    .b()
                    .load(imagePath);
            RequestFutureTarget<Bitmap> target = new RequestFutureTarget<>(width, height);
            request.into(target, target, request, CallbackExecutors.direct);
            fbt = target.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fbt != null) {
            ivBg.setImageBitmap(fbt);
        }

        // The match is case-sensitive and has no dot, so "a.GIF" takes the static branch.
        if (imagePath.endsWith("gif")) {
            RequestManager requestManager = Glide.b(this).e(this);
            Context context = requestManager.b;
            Glide glide = requestManager.a;
            ((RequestBuilder) new RequestBuilder<>(glide, requestManager, AnimatedGifDrawable.class, context)
                    .apply(RequestManager.l)
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.d))
                    .into(ivBg);
        } else {
            ((RequestBuilder) Glide.b(this)
                    .e(this)
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.d))
                    .into(ivBg);
        }
    }
}
