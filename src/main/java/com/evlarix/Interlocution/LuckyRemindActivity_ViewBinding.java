/*
 * Wires LuckyRemindActivity's toggle and time label from a root view, and routes time-label clicks
 * through a debouncing listener to selectTime. unbind nulls the fields and removes that listener.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LuckyRemindActivity_ViewBinding implements Unbinder {
    private LuckyRemindActivity target;
    private View timeView;

    public LuckyRemindActivity_ViewBinding(LuckyRemindActivity target, View source) {
        this.target = target;

        target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", ToggleButton.class);
        // findRequiredView throws if the time view is missing; the description string names field
        // and method for that error.
        View view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'selectTime'");
        target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
        // Kept so unbind can remove the click listener from the same view.
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.selectTime();
            }
        });
    }

    /**
     * Calling unbind a second time throws, since target is cleared on the first call.
     */
    public void unbind() {
        LuckyRemindActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toggle = null;
        target.time = null;

        timeView.setOnClickListener((View.OnClickListener) null);
        timeView = null;
    }
}
