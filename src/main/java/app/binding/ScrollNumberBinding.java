/*
 * Holds the views of a layout built around a MultiScrollNumber: three inner ConstraintLayout
 * panels, an icon, a list and a title. The constructor only stores references, and getRoot returns
 * the outer ConstraintLayout. No number, list content or text is set here, so the caller drives
 * every view through these fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.scrollTextView.MultiScrollNumber;

public final class ScrollNumberBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout firstPanel;

    @NonNull
    public final ConstraintLayout secondPanel;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout thirdPanel;

    /**
     * MultiScrollNumber is a view from the app's own scrollTextView package; this holder neither
     * sets nor animates its value.
     */
    @NonNull
    public final MultiScrollNumber scrollNumber;

    @NonNull
    public final TextView titleText;

    /**
     * Four ConstraintLayout parameters, the root and three panels, share a type, so their order
     * alone decides which one getRoot returns and which panel each field holds.
     */
    public ScrollNumberBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout firstPanel, @NonNull ConstraintLayout secondPanel, @NonNull ImageView iconImage, @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout thirdPanel, @NonNull MultiScrollNumber scrollNumber, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.iconImage = iconImage;
        this.recyclerView = recyclerView;
        this.thirdPanel = thirdPanel;
        this.scrollNumber = scrollNumber;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
