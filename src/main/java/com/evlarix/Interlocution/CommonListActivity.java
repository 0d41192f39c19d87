package com.evlarix.Interlocution;

import android.os.Bundle;

import com.aspsine.irecyclerview.IRecyclerView;

/**
 * The older list screens' base: {@link com.evlarix.Interlocution.activity.CommonListActivity}
 * (a refreshable list with empty and offline states) under the names these screens use; they
 * override onRefresh and onLoadMore themselves.
 */
public abstract class CommonListActivity extends com.evlarix.Interlocution.activity.CommonListActivity {

    /** The list. */
    protected IRecyclerView iRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iRecyclerView = recyclerView;
    }

    /** The title bar with this title (and its back button). */
    public void setTitleText(String title) {
        showTitle(title);
    }

    @Override
    public void refresh() {
        onRefresh();
    }

    @Override
    public void loadMore() {
        onLoadMore();
    }
}
