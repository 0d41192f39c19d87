package com.evlarix.Interlocution.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.R;

import databinding.FragmentPreviewForumBinding;

/**
 * Shows one preview image taken from the "args_item" argument.
 */
public class MyPreviewItemFragment extends BaseFragment {
    public FragmentPreviewForumBinding binding;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String url="";
    public final void loadImage(ImageView myImageView, String imageUrl) {
        ((com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) com.bumptech.glide.b_2.g(getActivity())
                .k(imageUrl).h()).m(R.drawable.default_img)).f())
                .G(new PreviewImageLoadListener(this, myImageView)).E(myImageView);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_preview_forum, null, false);
        // 检查布局中必需的子视图
        int missingId = R.id.image_view;
        // missingId tracks which required view was looked up last, so the exception names the one
        // that was absent.
        if ((ImageView) kotlin.reflect.p_2.y(missingId, view) != null) {
            missingId = R.id.tv_error_bg;
            TextView errorView = (TextView) kotlin.reflect.p_2.y(missingId, view);
            if (errorView != null) {
                // The layout root must be a RelativeLayout for the binding; any other root type
                // fails this cast.
                RelativeLayout root = (RelativeLayout) view;
                this.binding = new FragmentPreviewForumBinding(root, errorView);
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // "args_item" must be present. A missing value makes the endsWith check below throw.
        url = args.getString("args_item");
        ImageView imageView = view.findViewById(R.id.image_view);
        // The match is case-sensitive and checks only the suffix, so ".GIF" urls take the
        // loadImage path.
        if(url.endsWith("gif")){
            com.bumptech.glide.m_2 requestManager = com.bumptech.glide.b_2.g(getActivity());
            Context context = requestManager.b;
            com.bumptech.glide.b_2 glide = requestManager.a;
            ((com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) new com.bumptech.glide.l_2<>(glide, requestManager, d5.c_2.class, context)
                    .a(com.bumptech.glide.m_2.l).H(url).m(R.drawable.default_img))
                    .e(com.bumptech.glide.load.engine.i_2.d)).E(imageView);
        }else{
            loadImage(imageView,url);
        }
        imageView.setOnClickListener(new com.google.android.material.datepicker.f_2(this, 21));
        // The long-click handler gets the url captured here, not a later value of the field.
        imageView.setOnLongClickListener(new PreviewLongClickListener(this, url));

    }

}
