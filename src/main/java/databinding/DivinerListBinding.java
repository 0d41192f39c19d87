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
 * The diviner list (diviner_list): one refreshable list whose footer is a FavouriteLoadFooterView.
 */
public final class DivinerListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final IRecyclerView recyclerView;

    private DivinerListBinding(@NonNull LinearLayout rootLayout, @NonNull IRecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DivinerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DivinerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.diviner_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new DivinerListBinding((LinearLayout) root, root.findViewById(R.id.recyclerView));
    }
}
