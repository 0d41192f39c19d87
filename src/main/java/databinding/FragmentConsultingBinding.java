package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * The consult tab (fragment_consulting): the top bar with its two tab labels, the free-time and
 * card tips, the search button and the campaign image; the child tabs go into containerFrame.
 */
public final class FragmentConsultingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final View topLayout;
    @NonNull
    public final TextView advisoryTv;
    @NonNull
    public final TextView tarotTv;
    @NonNull
    public final TextView tvFreeTime;
    @NonNull
    public final TextView tvCardTip;
    @NonNull
    public final View btnSearch;
    @NonNull
    public final ImageView ivHd;

    private FragmentConsultingBinding(@NonNull LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.topLayout = rootLayout.findViewById(R.id.topLayout);
        this.advisoryTv = rootLayout.findViewById(R.id.advisoryTv);
        this.tarotTv = rootLayout.findViewById(R.id.tarotTv);
        this.tvFreeTime = rootLayout.findViewById(R.id.tvFreeTime);
        this.tvCardTip = rootLayout.findViewById(R.id.tvCardTip);
        this.btnSearch = rootLayout.findViewById(R.id.btnSearch);
        this.ivHd = rootLayout.findViewById(R.id.ivHd);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentConsultingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_consulting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new FragmentConsultingBinding((LinearLayout) root);
    }
}
