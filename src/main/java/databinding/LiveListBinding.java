package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

/**
 * A live list page (fragment_live_list): the grid of rooms, the filter list with its folded title,
 * and the empty and error views.
 */
public final class LiveListBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final IRecyclerView liveRecyclerView;
    @NonNull
    public final RecyclerView filterRecyclerView;
    @NonNull
    public final View filterToggle;
    @NonNull
    public final View filterTitleLayout;
    @NonNull
    public final TextView filterTitleView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View errorView;

    private LiveListBinding(@NonNull RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.liveRecyclerView = rootLayout.findViewById(R.id.liveRecyclerView);
        this.filterRecyclerView = rootLayout.findViewById(R.id.filterRecyclerView);
        this.filterToggle = rootLayout.findViewById(R.id.filterToggle);
        this.filterTitleLayout = rootLayout.findViewById(R.id.filterTitleLayout);
        this.filterTitleView = rootLayout.findViewById(R.id.filterTitleView);
        this.emptyView = rootLayout.findViewById(R.id.emptyView);
        this.errorView = rootLayout.findViewById(R.id.errorView);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LiveListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_live_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LiveListBinding((RelativeLayout) root);
    }
}
