package databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

/** The followed users (activity_accompany_follow): a title bar and one refreshable list. */
public final class ActivityAccompanyFollowBinding implements ViewBinding {
    private final LinearLayout rootLayout;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final IRecyclerView recyclerView;

    private ActivityAccompanyFollowBinding(LinearLayout root) {
        rootLayout = root;
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tvTitle);
        recyclerView = root.findViewById(R.id.list_follow);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityAccompanyFollowBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityAccompanyFollowBinding((LinearLayout) inflater.inflate(R.layout.activity_accompany_follow, null, false));
    }
}
