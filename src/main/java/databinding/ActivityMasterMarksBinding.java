package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

/** A diviner's reviews (activity_master_marks): one refreshable list. */
public final class ActivityMasterMarksBinding implements ViewBinding {
    private final LinearLayout rootLayout;
    public final IRecyclerView recyclerView;

    private ActivityMasterMarksBinding(LinearLayout root) {
        rootLayout = root;
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityMasterMarksBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityMasterMarksBinding((LinearLayout) inflater.inflate(R.layout.activity_master_marks, null, false));
    }
}
