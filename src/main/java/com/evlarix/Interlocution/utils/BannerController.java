/*
 * Turns a list of banner entries into page views, shows them in an endlessly looping,
 * auto-switching pager and draws a row of dot indicators for it. bindBanners does all of the setup
 * and can be called again: it rebuilds pageViews and the dots, reuses the inner adapter and swaps
 * in a fresh BannerPageChangeListener. The adapter and that listener read pageViews, indicators,
 * bannerStyle and lastOffset straight from this object, so page i, dot i and entry i of
 * adapter.items must describe the same banner.
 */
package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.homeComponents.SlideComponents;
import com.evlarix.Interlocution.mvp.FailList.FailListClickListener;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;

import java.util.ArrayList;

public final class BannerController {
    public final Activity activity;
    
    /**
     * One view per banner, in list order; its size is the real page count that every virtual pager
     * position is folded onto.
     */
    public final ArrayList<View> pageViews = new ArrayList<>();
    public ViewGroup container;
    public BannerPagerAdapter adapter;
    
    /**
     * Set before binding: 0, 1 or 2 picks createImageBanner, createImgBanner or
     * createRecommendItem, and any other value builds no pages.
     */
    public int bannerStyle = 0;
    public MyAutoSwitchPager pager;
    public LinearLayout indicatorLayout;
    
    /**
     * One dot per page, index-matched to pageViews; BannerPageChangeListener changes their widths.
     */
    public final ArrayList<View> indicators = new ArrayList<>();
    /**
     * The positionOffset from the previous scroll callback, compared with the new one to tell the
     * scroll direction.
     */
    public float lastOffset;
    
    /**
     * Kept so the next bind can detach it before adding a new one.
     */
    private BannerPageChangeListener pageChangeListener;
    
    public BannerController(Activity activity) {
        this.activity = activity;
    }
    
    public final void bindBanners(ViewGroup container, MyAutoSwitchPager pager, LinearLayout indicatorLayout, SlideComponents.SlideData data) {
        // === bind basic ===
        this.container = container;
        this.pager = pager;
        this.indicatorLayout = indicatorLayout;
        
        // === init pager ===
        this.pager.setCycle(true);
        this.pager.setStopScrollWhenTouch(true);
        
        double bannerHeight = data.getHeight();
        ArrayList<BannerEntity> bannerList = data.getItems();
        
        // === create adapter ===
        if (adapter == null) {
            // The adapter is created only on the first bind. Its item list is replaced on every
            // bind so that it matches pageViews.
            adapter = new BannerPagerAdapter();
        }
        adapter.items = bannerList;
        
        // === update height ===
        if (bannerHeight != 0) {
            // The cast needs the pager to sit in a RelativeLayout; a height of 0 keeps the current
            // layout height, and a fractional height is cut to whole pixels.
            RelativeLayout.LayoutParams tempParams2 = (RelativeLayout.LayoutParams) this.pager.getLayoutParams();
            tempParams2.height = (int) bannerHeight;
            this.pager.setLayoutParams(tempParams2);
        }
        
        // Pages are rebuilt from scratch on each bind; a null list leaves no pages, so the pager
        // is hidden below.
        pageViews.clear();
        if (bannerList != null) {
            for (int i = 0; i < bannerList.size(); i++) {
                BannerEntity tempEntity = bannerList.get(i);
                switch (bannerStyle) {
                    case 0:
                        pageViews.add(createImageBanner(tempEntity));
                        break;
                    case 1:
                        pageViews.add(createImgBanner(tempEntity));
                        break;
                    case 2:
                        pageViews.add(createRecommendItem(tempEntity));
                        break;
                }
            }
        }
        
        // === set adapter visibility ===
        this.pager.setVisibility(pageViews.isEmpty() ? View.GONE : View.VISIBLE);
        this.pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        this.pager.setCanScroll(pageViews.size() > 1);
        if (pageViews.size() > 1) {
            // Starts near the middle of the virtual range on a multiple of the page count, so the
            // user can scroll either way from the first banner. With 4 pages: Integer.MAX_VALUE /
            // 2 is 1073741823, its remainder by 4 is 3, so the pager starts at 1073741820, which
            // folds to page 0.
            this.pager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % pageViews.size());
        }
        
        // === indicators setup ===
        if (indicatorLayout != null && adapter != null) {
            // Both the list and the layout are emptied so dots from an earlier bind don't pile up.
            indicators.clear();
            indicatorLayout.removeAllViews();
            for (int i = 0; i < pageViews.size(); i++) {
                final View view = new View(activity);
                // Adding the view first gives it the layout's default LinearLayout params, which
                // the cast below needs; before that getLayoutParams returns null.
                indicatorLayout.addView(view);
                view.setBackgroundResource(R.drawable.circle_indicator_normal);
                
                LayoutParams tempParams = (LayoutParams) view.getLayoutParams();
                tempParams.leftMargin = AppUtils.dpToPx(activity, 3);
                tempParams.rightMargin = AppUtils.dpToPx(activity, 3);
                tempParams.height = AppUtils.dpToPx(activity, 3);
                // Dot 0 starts wide and the rest narrow, matching the start position above, which
                // lands on page 0.
                tempParams.width = AppUtils.dpToPx(activity, i == 0 ? 20 : 3);
                view.setLayoutParams(tempParams);
                
                indicators.add(view);
            }
            indicatorLayout.setVisibility(pageViews.size() > 1 ? View.VISIBLE : View.GONE);
        }
        
        // === add listener ===
        if (pageChangeListener != null) {
            // Removing the old listener keeps rebinds from stacking listeners on one pager.
            this.pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new BannerPageChangeListener(this);
        this.pager.addOnPageChangeListener(pageChangeListener);
        
        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }
        
        // === start or stop auto switching ===
        if (pageViews.size() > 1) {
            MyAutoSwitchPager autoPager = this.pager;
            autoPager.autoSwitch = true;
            long interval = autoPager.interval;
            // Any pending message 0 is dropped before a new one is queued after the pager's
            // interval, so a rebind restarts the timer instead of running two.
            autoPager.handler.removeMessages(0);
            autoPager.handler.sendEmptyMessageDelayed(0, interval);
        } else {
            MyAutoSwitchPager autoPager = this.pager;
            autoPager.autoSwitch = false;
            autoPager.handler.removeMessages(0);
        }
    }
    
    public final ImageView createImageBanner(BannerEntity entity) {
        final ImageView imageview = new ImageView(activity);
        imageview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The load is skipped while the activity is finishing; it runs on the application context,
        // so the Glide request is not bound to the activity's lifecycle.
        if (!activity.isFinishing()) {
            Glide
                    .with(activity.getApplicationContext())
                    .load(entity.getImgLarge() + "-w6")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(imageview);
        }
        imageview.setOnClickListener(new ClickHandler(this, 3, entity, imageview));
        return imageview;
    }
    
    /**
     * Inflates banner_img and loads the same image URL form as createImageBanner; only the inner
     * image takes clicks.
     */
    public final View createImgBanner(BannerEntity entity) {
        View localView = View.inflate(activity, R.layout.banner_img, null);
        ImageView img = localView.findViewById(R.id.img);
        if (!activity.isFinishing()) {
            Glide
                    .with(activity.getApplicationContext())
                    .load(entity.getImgLarge() + "-w6")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(img);
        }
        img.setOnClickListener(new FailListClickListener(6, this, entity));
        return localView;
    }
    
    /**
     * Builds a recommendation row with a fixed 80 dp height, the entity's title and an avatar from
     * getImg_ur; unlike the other two styles it sets no click listener.
     */
    public final View createRecommendItem(BannerEntity entity) {
        View view = View.inflate(activity, R.layout.banner_recomm_wonder, null);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView tv = view.findViewById(R.id.tv_text);
        LinearLayout layoutItem = view.findViewById(R.id.itemLayout);
        LayoutParams layoutParams = (LayoutParams)layoutItem.getLayoutParams();
        layoutParams .height = AppUtils.dpToPx(activity, 80);
        layoutItem.setLayoutParams(layoutParams);
        tv.setText(entity.getTitle());
        if (!activity.isFinishing())
            Glide
                    .with(activity.getApplicationContext())
                    .load(entity.getImg_ur())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(avatar);
        return view;
    }
    
    public final class BannerPagerAdapter extends PagerAdapter {
        /**
         * The entities behind the pages, set by bindBanners; used only to rebuild a page that is
         * already attached.
         */
        public ArrayList<BannerEntity> items = new ArrayList<>();
        
        @Override
        public final int getCount() {
            // A virtual count that makes the pager loop endlessly; instantiateItem folds each
            // position back onto pageViews. With no pages the count is 0.
            return pageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
        
        /**
         * === instantiate item ===
         */
        @NonNull
        @Override
        public final Object instantiateItem(@NonNull final ViewGroup container, int position) {
            // === wrap int position ===
            position = position % pageViews.size();
            if (position < 0) position += pageViews.size();
            
            View view = pageViews.get(position);
            ViewParent vp = view.getParent();
            // A view can have only one parent. With exactly two pages the pager can hold the same
            // real page at two positions, for example 9, 10 and 11 fold to pages 1, 0, 1, so a
            // second view is built from the entity; with any other count the view is moved out of
            // its old parent and reused.
            if (vp != null) {
                if (pageViews.size() == 2 && position < items.size()) {
                    BannerEntity entity = items.get(position);
                    switch (bannerStyle) {
                        case 0:
                            view = createImageBanner(entity);
                            break;
                        case 1:
                            view = createImgBanner(entity);
                            break;
                        case 2:
                            view = createRecommendItem(entity);
                            break;
                    }
                } else {
                    ((ViewGroup) vp).removeView(view);
                }
            }
            container.addView(view);
            return view;
        }
        
        @Override
        public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // remove in instantiate
        }
        
        /**
         * === is view from obj ===
         */
        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough.
            return view == object;
        }
        
        @Override
        public final CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
