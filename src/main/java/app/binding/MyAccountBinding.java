package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the account and security page: the phone, Google, device and UID rows with their
 * values, the account-cancel row and the log-out button.
 */
public final class MyAccountBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;
    @NonNull public final TextView btnLogOut;
    @NonNull public final ConstraintLayout cancelLayout;
    @NonNull public final ConstraintLayout googleLayout;
    @NonNull public final ImageView ivBack;
    @NonNull public final ConstraintLayout phoneLayout;
    @NonNull public final TextView tvBind;
    @NonNull public final TextView tvChange;
    @NonNull public final TextView tvDeviceNum;
    @NonNull public final TextView tvGoogleNum;
    @NonNull public final TextView tvPhoneNum;
    @NonNull public final TextView tvUidNum;
    @NonNull public final View view1;
    @NonNull public final View view2;
    @NonNull public final View view3;
    @NonNull public final View view4;
    @NonNull public final View view5;

    public MyAccountBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLogOut,
            @NonNull ConstraintLayout cancelLayout, @NonNull ConstraintLayout googleLayout,
            @NonNull ImageView ivBack, @NonNull ConstraintLayout phoneLayout, @NonNull TextView tvBind,
            @NonNull TextView tvChange, @NonNull TextView tvDeviceNum, @NonNull TextView tvGoogleNum,
            @NonNull TextView tvPhoneNum, @NonNull TextView tvUidNum, @NonNull View view1,
            @NonNull View view2, @NonNull View view3, @NonNull View view4, @NonNull View view5) {
        this.rootView = rootView;
        this.btnLogOut = btnLogOut;
        this.cancelLayout = cancelLayout;
        this.googleLayout = googleLayout;
        this.ivBack = ivBack;
        this.phoneLayout = phoneLayout;
        this.tvBind = tvBind;
        this.tvChange = tvChange;
        this.tvDeviceNum = tvDeviceNum;
        this.tvGoogleNum = tvGoogleNum;
        this.tvPhoneNum = tvPhoneNum;
        this.tvUidNum = tvUidNum;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
