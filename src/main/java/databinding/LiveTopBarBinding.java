package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * The live tab's top bar: back and left buttons, and the rank entry with its label.
 */
public final class LiveTopBarBinding implements ViewBinding {

    @NonNull
    public final View barLayout;
    @NonNull
    public final View backView;
    @NonNull
    public final View leftView;
    @NonNull
    public final View rankLayout;
    @NonNull
    public final TextView tvRank;
    @NonNull
    public final View btnRank;

    private LiveTopBarBinding(@NonNull View barLayout, @NonNull View backView, @NonNull View leftView,
                              @NonNull View rankLayout, @NonNull TextView tvRank, @NonNull View btnRank) {
        this.barLayout = barLayout;
        this.backView = backView;
        this.leftView = leftView;
        this.rankLayout = rankLayout;
        this.tvRank = tvRank;
        this.btnRank = btnRank;
    }

    @Override
    @NonNull
    public View getRoot() {
        return barLayout;
    }

    @NonNull
    public static LiveTopBarBinding bind(@NonNull View barLayout) {
        return new LiveTopBarBinding(barLayout, barLayout.findViewById(R.id.backView), barLayout.findViewById(R.id.leftView),
                barLayout.findViewById(R.id.rankLayout), barLayout.findViewById(R.id.tvRank), barLayout.findViewById(R.id.btnRank));
    }
}
