package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of activity_fail_recharge_list (FailRechargeListActivity). */
public final class FailRechargeListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView listFailOrder;

    public FailRechargeListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
            @NonNull RecyclerView listFailOrder) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.listFailOrder = listFailOrder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
