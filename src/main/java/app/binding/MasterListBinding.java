package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Views of the diviner list (master_list_layout): the title bar, the sort tabs (answers, price
 * with its arrows, marks) with their underlines, the list, and the empty and no-connection states.
 * MasterListActivity looks each view up itself and hands them over here.
 */
public final class MasterListBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final Button btnRefresh;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView arrowDown;
    @NonNull
    public final ImageView arrowUp;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout noInternetLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final LinearLayout rlNothing;
    @NonNull
    public final TextView tvActionTitle;
    @NonNull
    public final TextView tvHuman;
    @NonNull
    public final TextView tvMark;
    @NonNull
    public final TextView tvNoInternet;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final View viewHuman;
    @NonNull
    public final View viewMark;
    @NonNull
    public final View viewPrice;

    public MasterListBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRefresh,
            @NonNull RecyclerView recyclerView, @NonNull ImageView arrowDown, @NonNull ImageView arrowUp,
            @NonNull ImageView ivBack, @NonNull LinearLayout noInternetLayout,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout rlNothing,
            @NonNull TextView tvActionTitle, @NonNull TextView tvHuman, @NonNull TextView tvMark,
            @NonNull TextView tvNoInternet, @NonNull TextView tvPrice, @NonNull View viewHuman,
            @NonNull View viewMark, @NonNull View viewPrice) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.recyclerView = recyclerView;
        this.arrowDown = arrowDown;
        this.arrowUp = arrowUp;
        this.ivBack = ivBack;
        this.noInternetLayout = noInternetLayout;
        this.refreshLayout = refreshLayout;
        this.rlNothing = rlNothing;
        this.tvActionTitle = tvActionTitle;
        this.tvHuman = tvHuman;
        this.tvMark = tvMark;
        this.tvNoInternet = tvNoInternet;
        this.tvPrice = tvPrice;
        this.viewHuman = viewHuman;
        this.viewMark = viewMark;
        this.viewPrice = viewPrice;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
