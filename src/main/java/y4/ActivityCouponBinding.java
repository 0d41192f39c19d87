package y4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.FilterTabView;

/** View binding of layout/activity_coupon.xml: the coupon screen's sign block, its three status tabs, the filter tabs and the pager. */
public final class ActivityCouponBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FilterTabView filterTabView;

    @NonNull
    public final RelativeLayout layoutSignInfo;

    @NonNull
    public final TextView tvSignStatus;

    @NonNull
    public final TextView tvSignDays;

    @NonNull
    public final TextView btnSign;

    @NonNull
    public final TextView tvUnused;

    @NonNull
    public final TextView tvUsed;

    @NonNull
    public final TextView tvOverdue;

    @NonNull
    public final ViewPager viewPager;

    public ActivityCouponBinding(@NonNull LinearLayout rootLayout, @NonNull FilterTabView filterTabView, @NonNull RelativeLayout layoutSignInfo, @NonNull TextView tvSignStatus, @NonNull TextView tvSignDays, @NonNull TextView btnSign, @NonNull TextView tvUnused, @NonNull TextView tvUsed, @NonNull TextView tvOverdue, @NonNull ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.filterTabView = filterTabView;
        this.layoutSignInfo = layoutSignInfo;
        this.tvSignStatus = tvSignStatus;
        this.tvSignDays = tvSignDays;
        this.btnSign = btnSign;
        this.tvUnused = tvUnused;
        this.tvUsed = tvUsed;
        this.tvOverdue = tvOverdue;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCouponBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_coupon, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityCouponBinding bind(@NonNull View root) {
        return new ActivityCouponBinding((LinearLayout) root, root.findViewById(R.id.filterTabView), root.findViewById(R.id.layoutSignInfo),
                root.findViewById(R.id.tvSignStatus), root.findViewById(R.id.tvSignDays), root.findViewById(R.id.btnSign),
                root.findViewById(R.id.tvUnused), root.findViewById(R.id.tvUsed), root.findViewById(R.id.tvOverdue), root.findViewById(R.id.viewPager));
    }
}
