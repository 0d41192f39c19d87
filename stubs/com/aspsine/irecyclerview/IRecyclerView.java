// Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served on Maven Central): a RecyclerView
// whose adapter (setIAdapter) is wrapped with a refresh header, a header container, a footer
// container and a load-more footer. setRefreshing(true) shows the header and calls onRefresh;
// scrolling to the last row calls onLoadMore. From XML it reads the res-auto attributes
// refreshEnabled, loadMoreEnabled, refreshHeaderLayout and loadMoreFooterLayout. No pull gesture.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IRecyclerView extends RecyclerView {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View loadMoreFooterView;
    private Adapter iAdapter;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshHeaderContainer.setVisibility(GONE);
        headerContainer = container(context);
        footerContainer = container(context);
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            refreshEnabled = attrs.getAttributeBooleanValue(NS, "refreshEnabled", false);
            loadMoreEnabled = attrs.getAttributeBooleanValue(NS, "loadMoreEnabled", false);
            int header = attrs.getAttributeResourceValue(NS, "refreshHeaderLayout", 0);
            if (header != 0) setRefreshHeaderView(LayoutInflater.from(context).inflate(header, refreshHeaderContainer, false));
            int footer = attrs.getAttributeResourceValue(NS, "loadMoreFooterLayout", 0);
            if (footer != 0) setLoadMoreFooterView(LayoutInflater.from(context).inflate(footer, loadMoreFooterContainer, false));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    private static LinearLayout container(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return l;
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || refreshing || onLoadMoreListener == null || getAdapter() == null) return;
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || lm.getChildCount() == 0) return;
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - 1) onLoadMore();
    }

    private void onLoadMore() { onLoadMoreListener.onLoadMore(); }

    public void setIAdapter(Adapter adapter) {
        iAdapter = adapter;
        setAdapter(new WrapperAdapter(adapter));
    }

    public Adapter getIAdapter() { return iAdapter; }

    public void setRefreshEnabled(boolean enabled) { refreshEnabled = enabled; }

    public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }

    public void setOnRefreshListener(OnRefreshListener listener) { onRefreshListener = listener; }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) { onLoadMoreListener = listener; }

    public boolean isRefreshing() { return refreshing; }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing && refreshEnabled) {
            this.refreshing = true;
            refreshHeaderContainer.setVisibility(VISIBLE);
            if (onRefreshListener != null) onRefreshListener.onRefresh();
        } else if (!refreshing && this.refreshing) {
            this.refreshing = false;
            refreshHeaderContainer.setVisibility(GONE);
        }
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderContainer.removeAllViews();
        if (view != null) refreshHeaderContainer.addView(view);
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterContainer.removeAllViews();
        loadMoreFooterView = view;
        if (view != null) loadMoreFooterContainer.addView(view);
    }

    public View getLoadMoreFooterView() { return loadMoreFooterView; }

    public LinearLayout getHeaderContainer() { return headerContainer; }

    public LinearLayout getFooterContainer() { return footerContainer; }

    public void addHeaderView(View view) { headerContainer.addView(view); }

    public void addFooterView(View view) { footerContainer.addView(view); }

    /** Rows: refresh header, header container, the app's rows, footer container, load-more footer. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private static final int REFRESH_HEADER = Integer.MIN_VALUE;
        private static final int HEADER = Integer.MIN_VALUE + 1;
        private static final int FOOTER = Integer.MAX_VALUE - 1;
        private static final int LOAD_MORE_FOOTER = Integer.MAX_VALUE;
        @SuppressWarnings("rawtypes")
        private final Adapter inner;

        @SuppressWarnings("rawtypes")
        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override public void onChanged() { notifyDataSetChanged(); }
                @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + 2, count); }
                @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start + 2, count, payload); }
                @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + 2, count); }
                @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + 2, count); }
                @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
            });
        }

        @Override
        public int getItemCount() { return inner.getItemCount() + 4; }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return REFRESH_HEADER;
            if (position == 1) return HEADER;
            int n = inner.getItemCount();
            if (position == n + 2) return FOOTER;
            if (position == n + 3) return LOAD_MORE_FOOTER;
            return inner.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case REFRESH_HEADER: return fixed(refreshHeaderContainer);
                case HEADER: return fixed(headerContainer);
                case FOOTER: return fixed(footerContainer);
                case LOAD_MORE_FOOTER: return fixed(loadMoreFooterContainer);
                default: return inner.onCreateViewHolder(parent, viewType);
            }
        }

        private ViewHolder fixed(View v) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            return new ViewHolder(v) { };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int n = inner.getItemCount();
            if (position >= 2 && position < n + 2) inner.onBindViewHolder(holder, position - 2, payloads);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView rv) {
            LayoutManager lm = rv.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager glm = (GridLayoutManager) lm;
                final GridLayoutManager.SpanSizeLookup old = glm.getSpanSizeLookup();
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int n = inner.getItemCount();
                        if (position < 2 || position >= n + 2) return glm.getSpanCount();
                        return old == null ? 1 : old.getSpanSize(position - 2);
                    }
                });
            }
        }
    }
}
