/*
 * Holds a search input with clear and search icons, a search button, a RecyclerView and a
 * SmartRefreshLayout inside a LinearLayout root. The constructor stores each view and getRoot
 * returns the root. Searching, clearing and refreshing are wired by the caller.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SearchListBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * No refresh or load-more listener is set here, so pulling does nothing until the caller
     * registers one.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final Button searchButton;

    /**
     * clearIcon and searchIcon are both ImageView, so their argument order decides which icon each
     * field holds.
     */
    public SearchListBinding(@NonNull LinearLayout rootLayout, @NonNull EditText searchInput, @NonNull ImageView clearIcon, @NonNull ImageView searchIcon, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull Button searchButton) {
        this.rootLayout = rootLayout;
        this.searchInput = searchInput;
        this.clearIcon = clearIcon;
        this.searchIcon = searchIcon;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.searchButton = searchButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
