package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The newcomer offer (layout dialog_newcomer_benefits) as view/dialog/NewcomerBenefitsDialog looks it up: the views
 * are handed in in the order its createBinding names them.
 */
public final class DialogNewcomerBenefitsBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ConstraintLayout benefitsLayout;
    @NonNull public final ImageView ivClose;
    @NonNull public final ConstraintLayout timeLayout;
    @NonNull public final TextView tvBuy;
    @NonNull public final TextView tvGet;
    @NonNull public final TextView tvRecharge;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvTips;
    @NonNull public final TextView tvValuePack;

    public DialogNewcomerBenefitsBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout benefitsLayout, @NonNull ImageView ivClose,
            @NonNull ConstraintLayout timeLayout, @NonNull TextView tvBuy, @NonNull TextView tvGet, @NonNull TextView tvRecharge,
            @NonNull TextView tvTime, @NonNull TextView tvTips, @NonNull TextView tvValuePack) {
        this.rootView = rootView;
        this.benefitsLayout = benefitsLayout;
        this.ivClose = ivClose;
        this.timeLayout = timeLayout;
        this.tvBuy = tvBuy;
        this.tvGet = tvGet;
        this.tvRecharge = tvRecharge;
        this.tvTime = tvTime;
        this.tvTips = tvTips;
        this.tvValuePack = tvValuePack;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
