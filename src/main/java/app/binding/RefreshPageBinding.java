/*
 * Combines two nested bindings with a list, a refresh layout, a content RelativeLayout and two
 * texts under one RelativeLayout root. The nested headerBinding and listHeaderBinding each keep
 * their own root and fields, so their views are reached through those objects rather than through
 * this class. The constructor only stores references, and getRoot returns the outer root.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshPageBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final PageHeaderBinding headerBinding;

    /**
     * HeaderRowBinding exposes only its root and two TextViews, so through this field a caller
     * reaches exactly those three views.
     */
    @NonNull
    public final HeaderRowBinding listHeaderBinding;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Refresh and load-more callbacks fire only after the caller registers listeners.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    /**
     * Two RelativeLayout and two TextView slots share a type; order must match.
     */
    public RefreshPageBinding(@NonNull RelativeLayout rootLayout, @NonNull PageHeaderBinding headerBinding, @NonNull HeaderRowBinding listHeaderBinding, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout contentLayout, @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootLayout = rootLayout;
        this.headerBinding = headerBinding;
        this.listHeaderBinding = listHeaderBinding;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.refreshLayout = refreshLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
