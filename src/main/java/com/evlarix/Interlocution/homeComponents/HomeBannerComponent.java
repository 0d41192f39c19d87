package com.evlarix.Interlocution.homeComponents;

import android.content.res.Resources;

/**
 * The banner of an older tab's header: a slide list that
 * utils.BannerHelper shows, sized by the tab.
 */
public class HomeBannerComponent {
    private final SlideComponents slides = new SlideComponents();

    /** The banners (items) with their size: width in dp, the pager's height in pixels. */
    public class BannerComponent extends SlideComponents.SlideData {
        private int width;

        public BannerComponent() {
            HomeBannerComponent.this.slides.super();
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
            setHeight(width * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    /** The older wallet's banner data: the banners (items) and their width. */
    public class BannerData extends BannerComponent {
        public void setBanners(java.util.ArrayList<com.evlarix.Interlocution.entity.BannerEntity> banners) {
            setItems(banners);
        }
    }
}
