/*
 * Holds the views of a page with a search input, a clear icon, a submit button, two labelled
 * panels and a PageGridView. The constructor only stores what it is given, and getRoot returns the
 * outer RelativeLayout. Any search, clearing or paging behaviour is wired by the caller through
 * these fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.PageGridView;

public final class PageGridBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final RelativeLayout firstPanel;

    @NonNull
    public final RelativeLayout secondPanel;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final TextView secondLabel;

    /**
     * PageGridView is a view from the app's own view package; this holder does not configure it.
     */
    @NonNull
    public final PageGridView pageGrid;

    /**
     * Three RelativeLayout slots and two TextView slots share a type, so argument order alone
     * decides which panel and label each field gets.
     */
    public PageGridBinding(@NonNull RelativeLayout rootLayout, @NonNull Button submitButton, @NonNull EditText searchInput, @NonNull ImageView clearIcon, @NonNull RelativeLayout firstPanel, @NonNull RelativeLayout secondPanel, @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull PageGridView pageGrid) {
        this.rootLayout = rootLayout;
        this.submitButton = submitButton;
        this.searchInput = searchInput;
        this.clearIcon = clearIcon;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.pageGrid = pageGrid;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
