/*
 * Binds the tab layout, view pager and tv_race text view of TarotAudioReplyListActivity by id,
 * raising an error when any is missing or of another type. unbind nulls them and throws if called
 * after the bindings were already cleared.
 */
package com.evlarix.Interlocution;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class TarotAudioReplyListActivity_ViewBinding implements Unbinder {
    private TarotAudioReplyListActivity target;

    public TarotAudioReplyListActivity_ViewBinding(TarotAudioReplyListActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tv_race = Utils.findRequiredViewAsType(source, R.id.tv_race, "field 'tv_race'", TextView.class);
    }

    @Override
    public void unbind() {
        TarotAudioReplyListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored target before the fields makes any later unbind call fail at the
        // check above.
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.tv_race = null;
    }
}
