/*
 * Wraps another RecyclerView adapter and places extra views before and after its items, so
 * positions run headers, then inner items, then footers. Inner change notices are forwarded
 * shifted by the header count. Each extra view gets a random view type, which lets
 * onCreateViewHolder tell it apart from inner types. Extra rows take a full row in grid and
 * staggered layouts and are never bound. Every other holder call goes to innerAdapter with the
 * position less the header count.
 */
package app.text.span;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

/**
 * Decorates {@code RecyclerView.Adapter} with extra headers and footers.
 */
public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Child adapter */
    public final RecyclerView.Adapter innerAdapter;

    /**
     * Kept in display order; a header's index in headerViews is its adapter position.
     */
    public final ArrayList<ExtraViewItem> headerViews = new ArrayList<>();
    public final ArrayList<ExtraViewItem> footerViews = new ArrayList<>();

    public HeaderFooterAdapter(final RecyclerView.Adapter adapter) {
        // Keeps the outer list in step with innerAdapter by shifting every inner position by the
        // header count at the time of the call. E.g. with 2 headers, an insert of 3 items at inner
        // position 5 is reported at outer positions 7 to 9.
        final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
                notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
                // Only a single-item move is reported, with both ends shifted past the headers;
                // itemCount is not passed on.
                notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
            }

            @Override
            public void onItemRangeRemoved(final int positionStart, final int itemCount) {
                notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
            }
        };
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void addHeaderView(final View view) {
        // Creates a view type id that is not repetitive with existing ones.
        final int length = getItemCount(); // Current count of items.
        // viewType falls in 1 to Integer.MAX_VALUE: the product stays below Integer.MAX_VALUE, the
        // cast truncates, and 1 is added, so it never equals 0, the type adapters return by
        // default. The loop rerolls until no row currently in the list reports the same type.
        int viewType;
        Search:
        while (true) {
            // Generates a random view type with a high probability of success.
            viewType = (int) (Integer.MAX_VALUE * Math.random()) + 1;

            // Checks if the viewType collides with an existing type.
            for (int i = 0; i < length; ++i) {
                if (viewType == getItemViewType(i)) {
                    // Rerolls...
                    continue Search;
                }
            }

            // OK.
            break;
        }
        final ExtraViewItem v = new ExtraViewItem();
        v.view = view;
        v.viewType = viewType;
        headerViews.add(v);
        // A full refresh, since every inner and footer position moves down by one.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * True for the last footerViews.size() positions. E.g. 10 rows with 2 footers: positions 8 and
     * 9 give 2 and 1, both at most 2.
     */
    public boolean isFooterPosition(final int position) {
        return getItemCount() - position <= footerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + footerViews.size() + (innerAdapter == null ? 0 : innerAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(final int position) {
        if (position < getHeaderCount()) {
            return headerViews.get(position).viewType;
        }
        if (isFooterPosition(position)) {
            // Footer index is position less the headers and inner items; e.g. 2 headers, 5 inner
            // items, position 7 gives footer 0.
            return footerViews.get(position - headerViews.size() - innerAdapter.getItemCount()).viewType;
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        // Sets bind span.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Headers and footers take every span of a grid, and inner rows take one span each. This
        // replaces any lookup set earlier.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    return position < getHeaderCount() || isFooterPosition(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (position < getHeaderCount() || isFooterPosition(position)) {
            // Do not bind owner holders.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Searches owner views.
        View v = null;
        // The labelled block lets a match in either list end the whole search. A type found in
        // neither list is taken to belong to innerAdapter.
        Search:
        {
            for (ExtraViewItem headerView: headerViews) {
                if (headerView.viewType == viewType) {
                    v = headerView.view;
                    break Search;
                }
            }
            for (ExtraViewItem footerView: footerViews) {
                if (footerView.viewType == viewType) {
                    v = footerView.view;
                    break Search;
                }
            }
        }
        if (v != null) {
            return new ExtraViewHolder(v);
        }
        // Creates holder with child adapter.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        if (innerAdapter != null) {
            innerAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onFailedToRecycleView(final RecyclerView.ViewHolder holder) {
        // ExtraViewHolder instances come from this wrapper, so they get the default handling; all
        // other holders go back to innerAdapter, which created them.
        return holder instanceof ExtraViewHolder
            ? super.onFailedToRecycleView(holder)
            : innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        if (holder instanceof ExtraViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so extra rows are made full width here, when the
        // holder is attached, based on its layout position.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            // Sets bind span.
            if (position < getHeaderCount() || isFooterPosition(position)) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        if (holder instanceof ExtraViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        if (holder instanceof ExtraViewHolder) {
            super.onViewRecycled(holder);
        } else {
            innerAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Pairs an extra view with its generated view type; onCreateViewHolder hands out the same View
     * object on every match.
     */
    public final class ExtraViewItem {
        public View view;
        public int viewType;
    }

    /**
     * An ViewHolder on which no real bind operation is performed.
     */
    public static final class ExtraViewHolder extends RecyclerView.ViewHolder {
        public ExtraViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
