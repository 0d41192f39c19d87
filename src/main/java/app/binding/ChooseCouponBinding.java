package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Views of the coupon chooser (choose_coupon_layout): the close and confirm buttons. */
public final class ChooseCouponBinding implements ViewBinding {
    @NonNull public final FrameLayout rootView;
    @NonNull public final ImageView close;
    @NonNull public final Button confirm;

    public ChooseCouponBinding(@NonNull FrameLayout rootView, @NonNull ImageView close, @NonNull Button confirm) {
        this.rootView = rootView;
        this.close = close;
        this.confirm = confirm;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
