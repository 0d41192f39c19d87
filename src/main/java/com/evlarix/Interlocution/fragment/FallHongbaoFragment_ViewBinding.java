/*
 * Binds FallHongbaoFragment's views and click handlers to an inflated layout, as ButterKnife.bind
 * does for this fragment. The constructor looks up each required id, assigns the fragment fields
 * and wraps the close and send clicks in debouncing listeners. unbind reverses this once, clearing
 * the fields and listeners so the fragment no longer holds the views.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FallHongbaoFragment_ViewBinding implements Unbinder {
    private FallHongbaoFragment target;

    /**
     * Kept so unbind can detach the listeners; the send view has no field in the fragment, only a
     * click handler.
     */
    private View viewClose;

    private View viewSend;

    public FallHongbaoFragment_ViewBinding(final FallHongbaoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has the wrong
        // type, and the quoted text names the field in that message.
        target.label1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'label1'", TextView.class);
        target.label2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'label2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'doFinish'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
        viewClose = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so one tap
        // runs doFinish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doFinish();
            }
        });
        target.avatar = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
        view = Utils.findRequiredView(source, R.id.send, "method 'send'");
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
    }

    @Override
    public void unbind() {
        FallHongbaoFragment target = this.target;
        // A second unbind fails here, since target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label1 = null;
        target.label2 = null;
        target.close = null;
        target.avatar = null;
        target.tvRule = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
    }
}
