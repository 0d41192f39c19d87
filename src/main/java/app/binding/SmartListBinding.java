/*
 * Holds an icon, a RecyclerView, a SmartRefreshLayout and a title inside a LinearLayout root.
 * Callers either pass views they have already found to the constructor or call inflate, which
 * builds the layout and finds each child by id in one step. getRoot returns the root in both
 * cases.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SmartListBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView titleText;

    public SmartListBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconImage, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates the layout with no parent and attachToRoot false, so the returned root is detached;
     * the caller must add getRoot() to a container or set it as content itself.
     */
    @NonNull
    public static SmartListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        View root = inflater.inflate(com.evlarix.Interlocution.R.layout.smart_list, null, false);
        // The root is cast to LinearLayout and each child found by id, with the generic
        // findViewById typed by the matching constructor parameter; a root of another type throws
        // ClassCastException, and an id missing from this layout yields null.
        return new SmartListBinding((LinearLayout) root, root.findViewById(com.evlarix.Interlocution.R.id.iconImage),
                root.findViewById(com.evlarix.Interlocution.R.id.recyclerView),
                root.findViewById(com.evlarix.Interlocution.R.id.refreshLayout),
                root.findViewById(com.evlarix.Interlocution.R.id.titleText));
    }

}
