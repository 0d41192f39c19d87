package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/**
 * Views of the clear-records page: the close button, the list of record types with its confirm
 * button (contentLayout), and the text shown when there is nothing to clear.
 */
public final class ActivityClearRecordBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final View contentLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvEmpty;

    private ActivityClearRecordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.ivClose = rootView.findViewById(R.id.ivClose);
        this.contentLayout = rootView.findViewById(R.id.contentLayout);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.tvConfirm = rootView.findViewById(R.id.tvConfirm);
        this.tvEmpty = rootView.findViewById(R.id.tvEmpty);
    }

    @NonNull
    public static ActivityClearRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityClearRecordBinding((LinearLayout) inflater.inflate(R.layout.activity_clear_record, null, false));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
