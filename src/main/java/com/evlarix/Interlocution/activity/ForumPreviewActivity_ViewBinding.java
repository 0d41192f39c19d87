/*
 * Binds ForumPreviewActivity's image pager and position label from the inflated layout and clears
 * both on unbind.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class ForumPreviewActivity_ViewBinding implements Unbinder {
    private ForumPreviewActivity target;

    public ForumPreviewActivity_ViewBinding(ForumPreviewActivity target, View source) {
        this.target = target;

        // Both views are required, so a missing or mistyped id fails during this constructor
        // rather than later.
        target.imgPager = Utils.findRequiredViewAsType(source, R.id.img_pager, "field 'imgPager'", ViewPager.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    }

    @Override
    public void unbind() {
        ForumPreviewActivity target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPager = null;
        target.tvPosition = null;
    }
}
