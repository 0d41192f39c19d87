package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;

/**
 * The banner block (layout banner) that NewCenterBinding nests as bannerLayout. The names follow
 * BannerController.bindBanners(container, pager, indicatorLayout, data), which is called with
 * slideView, slideIndicator and slideTitle in that order; slideCover is shown while no banner is
 * loaded.
 */
public final class BannerBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout slideView;

    @NonNull
    public final MyAutoSwitchPager slideIndicator;

    @NonNull
    public final LinearLayout slideTitle;

    @NonNull
    public final ImageView slideCover;

    private BannerBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout slideView,
            @NonNull MyAutoSwitchPager slideIndicator, @NonNull LinearLayout slideTitle,
            @NonNull ImageView slideCover) {
        this.rootLayout = rootLayout;
        this.slideView = slideView;
        this.slideIndicator = slideIndicator;
        this.slideTitle = slideTitle;
        this.slideCover = slideCover;
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    @NonNull
    public static BannerBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.slideView, R.id.slideIndicator, R.id.slideTitle, R.id.slideCover};
        for (int id : ids) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new BannerBinding((RelativeLayout) rootView, rootView.findViewById(R.id.slideView),
                rootView.findViewById(R.id.slideIndicator), rootView.findViewById(R.id.slideTitle),
                rootView.findViewById(R.id.slideCover));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
