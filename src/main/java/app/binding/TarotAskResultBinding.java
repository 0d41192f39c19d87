package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Views of the tarot question editor (layout activity_tarot_ask_result), looked up by the screen. */
public final class TarotAskResultBinding implements ViewBinding {
    @NonNull public final RelativeLayout root;
    @NonNull public final FrameLayout fl;
    @NonNull public final TextView ivBack;
    @NonNull public final BottomLayoutBinding layout;

    public TarotAskResultBinding(@NonNull RelativeLayout root, @NonNull FrameLayout fl, @NonNull TextView ivBack,
                                 @NonNull BottomLayoutBinding layout) {
        this.root = root;
        this.fl = fl;
        this.ivBack = ivBack;
        this.layout = layout;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
