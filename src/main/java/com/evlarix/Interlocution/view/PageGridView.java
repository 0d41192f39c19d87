/*
 * A paged grid. It inflates a ViewPager with a row of indicator dots, splits a list of GridItem
 * objects into pages of pageSize items, and shows each page as a GridView. Layout settings are
 * read once from XML attributes in the constructor. setData builds the pages and then calls
 * setCurrentItem, which swaps the page-change listener and rebuilds the dots. A tap goes from the
 * item view's click listener through ItemAdapter's itemClickListener, carrying a position inside
 * the page, to onItemClickListener with an index into the whole list.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;

import java.util.ArrayList;
import java.util.List;

public class PageGridView<T extends PageGridView.GridItem> extends FrameLayout {
    public static final int DEFAULT_SELECTED_INDICATOR = R.drawable.shape_dot_selected;
    public static final int DEFAULT_UNSELECTED_INDICATOR = R.drawable.shape_dot_normal;
    public static final int DEFAULT_ITEM_LAYOUT = R.layout.item_view;
    /**
     * Items per page; together with the number of columns it fixes the pager's height in the
     * constructor.
     */
    public final int pageSize;
    public final boolean showIndicator;
    public final int selectedIndicator;
    public final int unselectedIndicator;
    public final int itemView;
    public final int indicatorGravity;
    public final int indicatorPaddingLeft;
    public final int indicatorPaddingRight;
    public final int indicatorPaddingTop;
    public final int indicatorPaddingBottom;
    public final int indicatorPadding;
    public final int indicatorBackground;
    public final int vpBackground;
    public final int vpPadding;
    public final Context context;
    public final LayoutInflater inflater;
    public final View root;
    public final ViewPager viewPager;
    public final LinearLayout indicatorLayout;
    public int numColumns = 0;
    public int pageCount;
    /**
     * Page asked for through setCurrentItem; setData keeps it when the new data still has that
     * page.
     */
    public int currentIndex = 0;
    /**
     * Page last reported by a page listener. setData resets it to 0, and item clicks use it to
     * turn page positions into list indices.
     */
    public int currentPage = 0;
    public List<GridItem> datas;
    public ArrayList pages;
    public OnItemClickListener onItemClickListener;
    /**
     * The single listener this view has added to the pager, held so setCurrentItem can remove it
     * before adding the next.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public List<GridItem> getDatas() {
        return datas;
    }

    /**
     * When dots are shown, position must be below pageCount, since the dot for currentIndex is
     * looked up by child index. Removing the old listener first keeps repeated calls from stacking
     * listeners.
     */
    public void setCurrentItem(int position) {
        currentIndex = position;
        viewPager.setCurrentItem(position);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        // Dots appear only with showIndicator and at least two pages. They are rebuilt from
        // scratch, all unselected, and then the current one is marked.
        if (showIndicator && pageCount > 1) {
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }
            for (int i = 0; i < pageCount; i++) {
                indicatorLayout.addView(inflater.inflate(R.layout.dot, null));
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(i).findViewById(R.id.v_dot);
                imageView.setImageResource(unselectedIndicator);
            }

            ImageView imageView = (ImageView) indicatorLayout.getChildAt(currentIndex).findViewById(R.id.v_dot);
            imageView.setImageResource(selectedIndicator);
            pageChangeListener = new IndicatorPageListener(this);
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            // Without dots the row is emptied and a plain listener just tracks currentPage.
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }
            pageChangeListener = new PageSelectedListener() {
                @Override
                public final void onPageSelected(int position) {
                    currentPage = position;
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void setData(List<GridItem> objects) {
        this.datas = objects;
        // Pages round up, e.g. 10 items with pageSize 8 give 2 pages, the second holding 2; an
        // empty list gives 0 pages.
        pageCount = (int) Math.ceil(objects.size() * 1. / pageSize);
        pages = new ArrayList();
        // currentIndex is kept while the new data still has that page, so the pager reopens on it.
        if (currentIndex >= pageCount) {
            currentIndex = 0;
        }
        currentPage = 0;
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(numColumns);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Every adapter gets the whole list plus its page number and picks its own slice from
            // them.
            final ItemAdapter adapter = new ItemAdapter(context, datas, i, pageSize);
            gridView.setAdapter(adapter);
            pages.add(gridView);
            adapter.itemClickListener = new OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    // Uses the page showing now, e.g. page 1 with pageSize 8 and position 2 gives
                    // index 10.
                    int offset = currentPage * pageSize;
                    int index = offset + position;
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            };
        }

        // A fresh adapter wraps the new page list on each call.
        PageAdapter pageAdapter = new PageAdapter();
        pageAdapter.views = pages;
        viewPager.setAdapter(pageAdapter);
        // Runs after the adapter is set, so the dots match the new pageCount.
        setCurrentItem(currentIndex);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Defaults when an attribute is absent: 8 items per page, 4 columns, dots shown and centred,
     * and an indicatorPadding of -1, which means the four separate paddings are used.
     */
    public PageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PageGridView);
        this.pageSize = mTypedArray.getInteger(R.styleable.PageGridView_pageSize, 8);
        this.numColumns = mTypedArray.getInteger(R.styleable.PageGridView_numColumns, 4);
        this.showIndicator = mTypedArray.getBoolean(R.styleable.PageGridView_isShowIndicator, true);
        this.selectedIndicator = mTypedArray.getResourceId(R.styleable.PageGridView_selectedIndicator, DEFAULT_SELECTED_INDICATOR);
        this.unselectedIndicator = mTypedArray.getResourceId(R.styleable.PageGridView_unSelectedIndicator, DEFAULT_UNSELECTED_INDICATOR);
        this.itemView = mTypedArray.getResourceId(R.styleable.PageGridView_itemView, DEFAULT_ITEM_LAYOUT);
        this.indicatorGravity = mTypedArray.getInt(R.styleable.PageGridView_indicatorGravity, 1);
        this.indicatorPaddingLeft = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_indicatorPaddingLeft, 0);
        this.indicatorPaddingRight = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_indicatorPaddingRight, 0);
        this.indicatorPaddingTop = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_indicatorPaddingTop, 0);
        this.indicatorPaddingBottom = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_indicatorPaddingBottom, 0);
        this.indicatorPadding = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_indicatorPadding, -1);
        this.indicatorBackground = mTypedArray.getColor(R.styleable.PageGridView_indicatorBackground, -1);
        this.vpBackground = mTypedArray.getResourceId(R.styleable.PageGridView_vpBackground, android.R.color.white);
        this.vpPadding = mTypedArray.getDimensionPixelOffset(R.styleable.PageGridView_vpPadding, 0);
        // The TypedArray is recycled only after every value has been read from it.
        mTypedArray.recycle();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added explicitly as this view's child.
        root = inflater.inflate(R.layout.vp_gridview, this, false);
        addView(root);

        this.viewPager = root.findViewById(R.id.view_pager);
        this.viewPager.setBackgroundResource(vpBackground);
        viewPager.setPadding(vpPadding, vpPadding, vpPadding, vpPadding);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rows round up, e.g. pageSize 8 with 4 columns gives 2 rows, and pageSize 10 would give
        // 3.
        int rows = (int) Math.ceil((float) pageSize / numColumns);
        View itemView = inflater.inflate(this.itemView, this, false);
        // Uses the height declared on the item layout's root, so that layout needs a fixed height;
        // the MATCH_PARENT and WRAP_CONTENT constants are negative.
        int height = rows * itemView.getLayoutParams().height;

        // Padding is added on top and bottom, e.g. vpPadding 10 and 2 rows of 100 px give 220 px.
        layoutParams.height = vpPadding * 2 + height;
        viewPager.setLayoutParams(layoutParams);

        this.indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_dot);
        // Gravity 0 is left, 1 is centre and 2 is right; any other value keeps the layout's own
        // gravity.
        if (indicatorGravity == 0) {
            indicatorLayout.setGravity(Gravity.LEFT);
        } else if (indicatorGravity == 1) {
            indicatorLayout.setGravity(Gravity.CENTER);
        } else if (indicatorGravity == 2) {
            indicatorLayout.setGravity(Gravity.RIGHT);
        }

        // A single indicatorPadding, when given, overrides the four per-side values.
        if (indicatorPadding != -1) {
            indicatorLayout.setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);
        } else {
            indicatorLayout.setPadding(indicatorPaddingLeft, indicatorPaddingTop, indicatorPaddingRight, indicatorPaddingBottom);
        }

        indicatorLayout.setBackgroundColor(indicatorBackground);


    }

    public interface GridItem {
        String getItemName();

        void setItemView(View itemView);

        void setIcon(Context context, ImageView view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Adapter for one page. It shows the slice of the shared list that starts at page*pageSize and
     * reports clicks with the position inside the page.
     */
    public final class ItemAdapter<T extends GridItem> extends BaseAdapter {
        public final LayoutInflater inflater;
        public final int page;
        public final int pageSize;
        public final List<T> items;
        public OnItemClickListener itemClickListener;


        public ItemAdapter(Context context, List<T> objects, int page, int pageSize) {
            this.inflater = LayoutInflater.from(context);
            this.items = objects;
            this.page = page;
            this.pageSize = pageSize;
        }


        @Override
        public final int getCount() {
            int itemCount = 0;
            // Full pages give pageSize and the last gives the remainder, e.g. 10 items with
            // pageSize 8 give 8 on page 0 and 2 on page 1, while 16 items give 8 on page 1.
            if (items.size() > (page + 1) * pageSize) {
                itemCount = pageSize;
            } else {
                itemCount = items.size() - page * pageSize;
            }

            return itemCount;
        }


        @Override
        public final Object getItem(int position) {
            // Turns the page position into a list index, e.g. page 1, pageSize 8 and position 3 is
            // item 11.
            int itemIndex = page * pageSize + position;
            return items.get(itemIndex);
        }


        @Override
        public final long getItemId(int position) {
            return page * pageSize + position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // New rows are inflated from the outer view's itemView layout, and their child views
            // are cached in a holder kept in the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(itemView, parent, false);
                holder = new ItemViewHolder();
                holder.itemView = convertView;
                holder.iconView = convertView.findViewById(R.id.im_item_icon);
                holder.nameView = convertView.findViewById(R.id.tv_item_name);
                ImageView unlockView = convertView.findViewById(R.id.iv_unlock);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            int index = page * pageSize + position;
            // Name and icon views are optional in the item layout and are skipped when absent.
            if (holder.nameView != null) {
                holder.nameView.setText(items.get(index).getItemName());
            }

            if (holder.iconView != null) {
                items.get(index).setIcon(context, holder.iconView);
            }

            // Each item is handed the row view it is bound to.
            items.get(index).setItemView(holder.itemView);


            // The listener is replaced on every bind, so a recycled row reports its current
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            return convertView;
        }


        public final class ItemViewHolder {
            public View itemView;
            public TextView nameView;
            public ImageView iconView;
        }
    }


    /**
     * Gives empty scroll callbacks so subclasses only write onPageSelected; those callbacks are
     * final and cannot be overridden.
     */
    public abstract class PageSelectedListener implements ViewPager.OnPageChangeListener {

        @Override
        public final void onPageScrolled(int position, float positionOffset,
                                         int positionOffsetPixels) {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Serves the prebuilt page views in views, which setData fills; a null list counts as no
     * pages.
     */
    public final class PageAdapter extends PagerAdapter {
        public List<View> views;

        @Override
        public final int getCount() {
            if (views == null) {
                return 0;
            }
            return views.size();
        }


        @Override
        public final void destroyItem(ViewGroup container, int arg1, Object arg2) {
            // Views are only detached here and stay in the list, so instantiateItem can add the
            // same view back.
            container.removeView(views.get(arg1));
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
