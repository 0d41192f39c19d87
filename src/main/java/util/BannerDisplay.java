package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import banner.BannerBuilder;

import java.util.List;

/**
 * Shows a banner carousel in a pager: one image per banner, a dot per banner in the indicator, a
 * tap opens the banner's link (with the source appended when one is set).
 */
public class BannerDisplay {
    private final Activity activity;
    private final boolean rounded;
    private int type;
    private String source = "";
    private ViewPager pager;

    public BannerDisplay(Activity activity, boolean rounded) {
        this.activity = activity;
        this.rounded = rounded;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Shows the options' banners from position start; the container becomes visible and the pager
     * takes the options' height. Nothing is shown while the activity is finishing.
     */
    public void show(int start, View container, ViewPager pager, LinearLayout indicator, BannerBuilder.BannerOptions options) {
        if (activity == null || activity.isFinishing() || pager == null || options == null) {
            return;
        }
        this.pager = pager;
        final List<BannerEntity> items = options.getItems();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        if (options.getHeight() > 0) {
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = DeepLinkUtils.dp2px(activity, options.getHeight());
            pager.setLayoutParams(params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                BannerEntity banner = items.get(position);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(activity).load(banner.getImgLarge()).into(image);
                image.setOnClickListener(v -> DeepLinkUtils.open(activity, DeepLinkUtils.appendSource(banner.getUri(), source)));
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(activity);
                int size = DeepLinkUtils.dp2px(activity, 6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                dot.setLayoutParams(lp);
                dot.setBackgroundColor(i == start ? 0xFFFFFFFF : 0x80FFFFFF);
                indicator.addView(dot);
            }
        }
        if (start >= 0 && start < items.size()) {
            pager.setCurrentItem(start, false);
        }
    }

    /** Stops the carousel: the pager lets go of its pages. */
    public void release() {
        if (pager != null) {
            pager.setAdapter(null);
            pager = null;
        }
    }
}
