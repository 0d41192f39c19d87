/*
 * Wires LuckyCoinDetailActivity's friends list and back button from a root view, and sends
 * back-button clicks through a debouncing listener to doFinish. unbind clears those references
 * again and detaches the click listener.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LuckyCoinDetailActivity_ViewBinding implements Unbinder {
    private LuckyCoinDetailActivity target;
    private View ivBackView;

    /**
     * findRequiredView throws if an id is missing from source; the description string names the
     * field and method in that error.
     */
    public LuckyCoinDetailActivity_ViewBinding(LuckyCoinDetailActivity target, View source) {
        this.target = target;

        target.friends = Utils.findRequiredViewAsType(source, R.id.friends, "field 'friends'", ListView.class);
        View view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack' and method 'doFinish'");
        target.ivBack = Utils.castView(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        // Kept so unbind can remove the click listener from the same view.
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.doFinish();
            }
        });
    }

    /**
     * A second unbind throws because target was already cleared on the first call.
     */
    public void unbind() {
        LuckyCoinDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.friends = null;
        target.ivBack = null;

        ivBackView.setOnClickListener((View.OnClickListener) null);
        ivBackView = null;
    }
}
