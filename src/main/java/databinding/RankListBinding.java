package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

/**
 * One rank tab (fragment_rank_list): the list of ranked diviners.
 */
public final class RankListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final IRecyclerView recyclerView;

    private RankListBinding(@NonNull LinearLayout rootLayout, @NonNull IRecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_rank_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new RankListBinding((LinearLayout) root, root.findViewById(R.id.recyclerView));
    }
}
