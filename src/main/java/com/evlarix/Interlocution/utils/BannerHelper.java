package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlarix.Interlocution.homeComponents.SlideComponents;
import com.evlarix.Interlocution.view.MyAutoSwitchPager;

/** A banner pager with its indicator dots, in the style set by setMode, over BannerController. */
public class BannerHelper {

    public final Activity context;
    public MyAutoSwitchPager viewPager;
    private final BannerController controller;

    /** The second argument is as the callers give it (all give false); nothing reads it. */
    public BannerHelper(Activity activity, boolean flag) {
        this.context = activity;
        this.controller = new BannerController(activity);
    }

    /** The page kind, as BannerController.bannerStyle. */
    public void setMode(int mode) {
        controller.bannerStyle = mode;
    }

    /** Fills the pager with the banners and the indicator with one dot each. */
    public void setup(int position, ViewGroup container, MyAutoSwitchPager pager, LinearLayout indicator,
            SlideComponents.SlideData data) {
        viewPager = pager;
        controller.bindBanners(container, pager, indicator, data);
        if (position > 0 && position < data.getItems().size()) pager.setCurrentItem(position);
    }

    public void bind(int position, ViewGroup container, MyAutoSwitchPager pager, LinearLayout indicator,
            SlideComponents.SlideData data) {
        setup(position, container, pager, indicator, data);
    }

    public void show(int position, ViewGroup container, MyAutoSwitchPager pager, LinearLayout indicator,
            SlideComponents.SlideData data) {
        setup(position, container, pager, indicator, data);
    }
}
