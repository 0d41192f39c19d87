package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Views of the dice game's question editor (activity_dice_new_ask): the text field and the dimmed background. */
public final class DiceGameNewAskBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final EditText editContent;
    @NonNull
    public final View viewBg;

    public DiceGameNewAskBinding(@NonNull RelativeLayout rootView, @NonNull EditText editContent, @NonNull View viewBg) {
        this.rootView = rootView;
        this.editContent = editContent;
        this.viewBg = viewBg;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
