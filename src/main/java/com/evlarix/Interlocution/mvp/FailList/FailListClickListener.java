package com.evlarix.Interlocution.mvp.FailList;

import android.view.View;

import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.BannerController;
import com.evlarix.Interlocution.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Click on a banner page built by BannerController: the banner action (6) of FailListClickHandler,
 * the only one its callers build through this listener.
 */
public final class FailListClickListener implements View.OnClickListener {
    private final BannerController controller;
    private final BannerEntity entity;

    public FailListClickListener(int action, BannerController controller, BannerEntity entity) {
        this.controller = controller;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        // currentItem is zero-based and the event reports a one-based position, e.g. item 0 is
        // sent as "1". The event is sent even when the banner has no uri.
        String bannerPosition = String.valueOf(controller.pager.getCurrentItem() + 1);
        MobclickAgent.onEvent(controller.activity, "Banner_left", bannerPosition);
        if (CommonUtils.isNotBlank(entity.getUri())) {
            String ref = entity.getR();
            String r = AppUtils.appendRefParam(entity.getUri(), !CommonUtils.isBlank(ref) ? ref : null);
            // Every "paihangbang" in the link becomes "liveRecModuleList". Failures from openUri
            // are swallowed.
            String target = r.contains("paihangbang") ? r.replace("paihangbang", "liveRecModuleList") : r;
            try {
                AppUtils.openUri(controller.activity, target);
            } catch (Exception e1) {
            }
        }
    }
}
