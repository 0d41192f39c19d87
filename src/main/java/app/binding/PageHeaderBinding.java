package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * RefreshPageBinding nests this as its header: the newcomer-benefits entry (its layout and icon)
 * on the question list page.
 */
public final class PageHeaderBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout benefitsLayout;

    @NonNull
    public final ImageView ivBenefits;

    public PageHeaderBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout benefitsLayout, @NonNull ImageView ivBenefits) {
        this.rootLayout = rootLayout;
        this.benefitsLayout = benefitsLayout;
        this.ivBenefits = ivBenefits;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }
}
