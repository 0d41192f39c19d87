/*
 * Shows a caller-supplied adapter in a pull-to-refresh IRecyclerView, with an empty view and a
 * no-network view as placeholders. Callers build it with newInstance and set the refresh and
 * load-more listeners before its view is created. onCreateView then binds the views, wires
 * whichever listeners are set, and fires the refresh listener once for the first load. Taps on
 * either placeholder or the retry button also call the refresh listener, and so does onResume when
 * MyApplication reports isInBackground() as true. Callers drive the spinner with setRefreshing2
 * and the placeholders with hideEmptyViews and updateEmptyState.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

public class CenterListFragment extends BaseFragment {
    public OnRefreshListener refreshListener;
    @BindView(R.id.recycler_view)
    IRecyclerView recyclerView;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;
    private RecyclerView.Adapter adapter;
    private OnLoadMoreListener loadMoreListener;
    private Unbinder unbinder;

    /**
     * Only stores the adapter, because no views exist yet; setupRecyclerView attaches it during
     * onCreateView.
     */
    public static CenterListFragment newInstance(RecyclerView.Adapter adapter) {
        CenterListFragment fragment = new CenterListFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }

    /**
     * Both listeners are read once here, so one set after onCreateView is never passed to the
     * list, and load more or pull refresh stays off. A null adapter leaves the list empty and
     * shows the empty placeholder instead.
     */
    private void setupRecyclerView(RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The refresh header is 80dp tall, converted to pixels for the current screen density.
        RelativeLayout relativeLayout = new FavouriteRefreshHeaderView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeepLinkUtils.dipToPx(getHostActivity(), 80.0F));
        relativeLayout.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(relativeLayout);

        if (this.loadMoreListener != null) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(this.loadMoreListener);
        }

        if (this.refreshListener != null) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(this.refreshListener);
        }

        if (adapter != null) {
            recyclerView.setIAdapter(adapter);
        } else {
            showEmptyView();
        }
    }

    /**
     * Each of the three click targets calls the refresh listener and does nothing when none is
     * set.
     */
    private void bindClicks() {
        noInternetLayout.setOnClickListener(view -> onNoInternetClick(view));
        rlNothing.setOnClickListener(view -> onEmptyClick(view));
        btnRefresh.setOnClickListener(view -> onRetryClick(view));
    }

    private void onNoInternetClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void onEmptyClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void onRetryClick(View view) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void showEmptyView() {
        rlNothing.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both placeholders, for when the list has rows to show.
     */
    void hideEmptyViews() {
        rlNothing.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Chooses the placeholder: the no-network view when isNetworkAvailable() is false, otherwise
     * the empty view; exactly one of the two ends up visible.
     */
    void updateEmptyState() {
        if (!isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            rlNothing.setVisibility(View.GONE);
        } else {
            showEmptyView();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setRefreshing2(boolean refreshing) {
        // recyclerView is null before onCreateView and after onDestroyView, because unbind clears
        // it, so a late call is ignored.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setRefreshing(refreshing);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binding has to come first, because setupRecyclerView and bindClicks use the fields it
        // fills.
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView(adapter);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        bindClicks();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws, so the unbinder is nulled after its first use.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isInBackground()) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Subclasses may override this to inflate another layout, which must still hold every bound
     * id.
     */
    public int getLayoutId() {
        return R.layout.center_list;
    }

    /** The hosting activity, under the name the list screens built on this one use. */
    public androidx.fragment.app.FragmentActivity getCurrentActivity() {
        return getActivity();
    }
}
