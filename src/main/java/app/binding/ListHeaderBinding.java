/*
 * Bundles a screen layout built from three RecyclerViews, a SmartRefreshLayout, a header
 * ConstraintLayout, a footer RelativeLayout, an icon and two texts. The class only stores these
 * references: it sets no adapters, refresh listeners or text. getRoot returns the outer
 * RelativeLayout, which contains the rest.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ListHeaderBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * The three lists are independent RecyclerViews; each needs its own adapter and layout manager
     * from the caller before it shows anything.
     */
    @NonNull
    public final RecyclerView firstList;

    /**
     * SmartRefreshLayout fires refresh and load-more callbacks only after the caller registers
     * listeners on it; this holder registers none.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RecyclerView thirdList;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * Three RecyclerView and two TextView slots share a type, so arguments must follow the
     * declared order or a list or label ends up in the wrong field.
     */
    public ListHeaderBinding(@NonNull RelativeLayout rootLayout, @NonNull RecyclerView firstList, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView secondList, @NonNull ImageView iconImage, @NonNull RecyclerView thirdList, @NonNull ConstraintLayout headerLayout, @NonNull RelativeLayout footerLayout, @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootLayout = rootLayout;
        this.firstList = firstList;
        this.refreshLayout = refreshLayout;
        this.secondList = secondList;
        this.iconImage = iconImage;
        this.thirdList = thirdList;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
