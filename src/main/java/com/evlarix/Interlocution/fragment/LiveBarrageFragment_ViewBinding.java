/*
 * Looks up three views from an inflated layout into a LiveBarrageFragment's fields, then clears
 * them on unbind; unbind may run only once.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveBarrageFragment_ViewBinding implements Unbinder {
    private LiveBarrageFragment target;

    public LiveBarrageFragment_ViewBinding(LiveBarrageFragment target, View source) {
        this.target = target;

        // Butter Knife throws if a view is missing or not of the given class; the quoted text
        // names the field in that error.
        target.tvBg = Utils.findRequiredViewAsType(source, 2131297792, "field 'tvBg'", TextView.class);
        target.tvSwitch = Utils.findRequiredViewAsType(source, 2131297973, "field 'tvSwitch'", TextView.class);
        target.rlActionRight = Utils.findRequiredViewAsType(source, 2131297381, "field 'rlActionRight'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LiveBarrageFragment target = this.target;
        // The first call nulls target, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBg = null;
        target.tvSwitch = null;
        target.rlActionRight = null;
    }
}
