package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/** The home tab's views (layout fragment_home), as fragment.HomeFragment and its handlers reach them. */
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull public final CoordinatorLayout rootLayout;
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView ivSearch;
    @NonNull public final LinearLayout walletLayout;
    @NonNull public final TextView tvWallet;
    @NonNull public final Banner banner;
    @NonNull public final RelativeLayout rechargeView;
    @NonNull public final RelativeLayout noRechargeView;
    @NonNull public final Benefits benefits;
    @NonNull public final DurationBar durationBar;
    @NonNull public final TextView liveLabel;
    @NonNull public final RecyclerView liveContainer;
    @NonNull public final TextView tvFilters;
    @NonNull public final SmartRefreshLayout refreshLayout;
    @NonNull public final RecyclerView recyclerView;

    /** The newcomer-benefits entry. */
    public static final class Benefits {
        @NonNull public final RelativeLayout benefitsLayout;
        @NonNull public final ImageView ivBenefits;

        Benefits(View root) {
            benefitsLayout = root.findViewById(R.id.benefitsLayout);
            ivBenefits = root.findViewById(R.id.ivBenefits);
        }
    }

    /** The free-duration bar. */
    public static final class DurationBar {
        @NonNull public final LinearLayout durationLayout;
        @NonNull public final TextView durationText;

        DurationBar(View root) {
            durationLayout = root.findViewById(R.id.durationLayout);
            durationText = root.findViewById(R.id.durationText);
        }
    }

    private FragmentHomeBinding(View root) {
        rootLayout = (CoordinatorLayout) root;
        appBarLayout = root.findViewById(R.id.appBarLayout);
        tvTitle = root.findViewById(R.id.tvTitle);
        ivSearch = root.findViewById(R.id.ivSearch);
        walletLayout = root.findViewById(R.id.walletLayout);
        tvWallet = root.findViewById(R.id.tvWallet);
        banner = root.findViewById(R.id.banner);
        rechargeView = root.findViewById(R.id.rechargeView);
        noRechargeView = root.findViewById(R.id.noRechargeView);
        benefits = new Benefits(root);
        durationBar = new DurationBar(root);
        liveLabel = root.findViewById(R.id.liveLabel);
        liveContainer = root.findViewById(R.id.liveContainer);
        tvFilters = root.findViewById(R.id.tvFilters);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attach && parent != null) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
