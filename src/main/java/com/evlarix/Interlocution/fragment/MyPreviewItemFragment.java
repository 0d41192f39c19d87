/*
 * Shows one picture of a preview pager, loaded with Glide from the url given to newInstance.
 * onCreateView inflates the layout and checks that both the image view and the error text exist
 * before building the binding. onViewCreated then reads the url, loads it either as an animated
 * GIF or as a still image through loadImage, and wires tap and long press: a tap finishes the host
 * activity, and a long press goes to PreviewLongClickListener with the url.
 */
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
import androidx.viewbinding.ViewBindings;

public class MyPreviewItemFragment extends BaseFragment {
    public FragmentPreviewForumBinding binding;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String url="";
    // The views that MyPreviewItemFragment_ViewBinding names (the fragment itself reads them through binding).
    ImageView imageView;
    TextView tvErrorBg;

    /** A page of the picture preview (PreviewPagerAdapter): the picture at this url. */
    public static MyPreviewItemFragment newInstance(String url) {
        MyPreviewItemFragment fragment = new MyPreviewItemFragment();
        Bundle args = new Bundle();
        args.putString("args_item", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows default_img until the picture arrives, fits the picture inside the view, and reports
     * load results to PreviewImageLoadListener with this fragment and the view.
     */
    public final void loadImage(ImageView myImageView, String imageUrl) {
        com.bumptech.glide.Glide.with(getActivity())
                .load(imageUrl).placeholder(R.drawable.default_img).fitCenter()
                .listener(new PreviewImageLoadListener(this, myImageView)).into(myImageView);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_preview_forum, null, false);
        // 检查布局中必需的子视图
        int missingId = R.id.image_view;
        // The required views are looked up in turn, and missingId holds the id being checked, so
        // the exception names the first one that was not found.
        if ((ImageView) ViewBindings.findChildViewById(view, missingId) != null) {
            missingId = R.id.tv_error_bg;
            TextView errorView = (TextView) ViewBindings.findChildViewById(view, missingId);
            if (errorView != null) {
                // The root is cast to RelativeLayout, so the layout's root view must be one.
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
        // The url comes only from the args_item argument that newInstance sets.
        url = args.getString("args_item");
        ImageView imageView = view.findViewById(R.id.image_view);
        // Only urls ending in gif are played as GIFs, with their source data cached on disk; for
        // example, a.gif animates while a.png goes through loadImage.
        if(url.endsWith("gif")){
            com.bumptech.glide.Glide.with(getActivity()).asGif().load(url).placeholder(R.drawable.default_img)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(imageView);
        }else{
            loadImage(imageView,url);
        }
        // Kind 21 of the click dispatcher `datepicker.f_2`: a tap closes the preview.
        imageView.setOnClickListener(v -> requireActivity().finish());
        imageView.setOnLongClickListener(new PreviewLongClickListener(this, url));

    }

}
