package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of activity_dice_ask: the question field, its play and ask buttons and the backdrop. */
public final class DiceAskBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final RelativeLayout askLayout;
    @NonNull public final View bg;
    @NonNull public final EditText etContent;
    @NonNull public final ImageView askIcon;
    @NonNull public final ImageView playIcon;
    @NonNull public final LinearLayout playLayout;

    public DiceAskBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout askLayout, @NonNull View bg,
            @NonNull EditText etContent, @NonNull ImageView askIcon, @NonNull ImageView playIcon,
            @NonNull LinearLayout playLayout) {
        this.rootView = rootView;
        this.askLayout = askLayout;
        this.bg = bg;
        this.etContent = etContent;
        this.askIcon = askIcon;
        this.playIcon = playIcon;
        this.playLayout = playLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
