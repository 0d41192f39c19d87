/*
 * Holds a ViewPager together with two icons, two texts, a content FrameLayout and a footer
 * LinearLayout inside a RelativeLayout root. The constructor stores each view and getRoot returns
 * the root. No adapter, page listener or text is set here.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

public final class PagerHeaderBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    /**
     * A ViewPager shows no pages until the caller gives it a PagerAdapter.
     */
    @NonNull
    public final ViewPager pager;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * The FrameLayout is stored empty-handed here; whatever fills it is added by the caller.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LinearLayout footerContainer;

    /**
     * Two ImageView and two TextView slots share a type; keep arguments in declared order.
     */
    public PagerHeaderBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView firstIcon, @NonNull ImageView secondIcon, @NonNull ViewPager pager, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull FrameLayout contentFrame, @NonNull LinearLayout footerContainer) {
        this.rootLayout = rootLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.pager = pager;
        this.firstText = firstText;
        this.secondText = secondText;
        this.contentFrame = contentFrame;
        this.footerContainer = footerContainer;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
