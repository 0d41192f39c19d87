package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** The newer newcomer offer (layout dialog_newcomer_benefits_new) as view/dialog/NewcomerBenefitsNewDialog uses it. */
public final class DialogNewcomerBenefitsNewBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView ivActivity;
    @NonNull public final ImageView ivDiscount;
    @NonNull public final ImageView ivClose;
    @NonNull public final View timeLayout;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvRecharge;
    @NonNull public final TextView tvBuy;

    private DialogNewcomerBenefitsNewBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.ivActivity = required(rootView, R.id.iv_activity);
        this.ivDiscount = required(rootView, R.id.iv_discount);
        this.ivClose = required(rootView, R.id.iv_close);
        this.timeLayout = required(rootView, R.id.time_layout);
        this.tvTime = required(rootView, R.id.tv_time);
        this.tvRecharge = required(rootView, R.id.tv_recharge);
        this.tvBuy = required(rootView, R.id.tv_buy);
    }

    private static <T extends View> T required(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        return view;
    }

    @NonNull
    public static DialogNewcomerBenefitsNewBinding bind(@NonNull View rootView) {
        return new DialogNewcomerBenefitsNewBinding(rootView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
