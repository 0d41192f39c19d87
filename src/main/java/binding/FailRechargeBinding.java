package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of item_fail_recharge (one failed purchase row of FailRechargeAdapter). */
public final class FailRechargeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvOrderId;
    @NonNull
    public final TextView tvReason;
    @NonNull
    public final TextView tvRetry;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvToken;

    public FailRechargeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCopy, @NonNull TextView tvDelete,
            @NonNull TextView tvOrderId, @NonNull TextView tvReason, @NonNull TextView tvRetry,
            @NonNull TextView tvStatus, @NonNull TextView tvTime, @NonNull TextView tvToken) {
        this.rootView = rootView;
        this.tvCopy = tvCopy;
        this.tvDelete = tvDelete;
        this.tvOrderId = tvOrderId;
        this.tvReason = tvReason;
        this.tvRetry = tvRetry;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvToken = tvToken;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
