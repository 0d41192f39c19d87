package com.evlarix.Interlocution.mvp.FailList;

import android.view.View;

import com.evlarix.Interlocution.entity.BannerEntity;
import com.evlarix.Interlocution.utils.BannerController;

/**
 * Click on a banner page built by BannerController: the name BannerController gives the dispatcher
 * FailListClickHandler (its banner action, 6).
 */
public final class FailListClickListener implements View.OnClickListener {
    private final FailListClickHandler handler;

    public FailListClickListener(int action, BannerController controller, BannerEntity entity) {
        handler = new FailListClickHandler(action, controller, entity);
    }

    @Override
    public void onClick(View view) {
        handler.onClick(view);
    }
}
