/*
 * ButterKnife binding that assigns the CountDownForSplash with id count to SplashActivity.count.
 * findRequiredViewAsType throws if that view is missing or of another type, and unbind clears the
 * field, throwing on a second call.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.CountDownForSplash;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", CountDownForSplash.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.count = null;
    }
}
