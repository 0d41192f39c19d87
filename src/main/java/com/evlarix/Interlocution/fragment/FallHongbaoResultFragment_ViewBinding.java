/*
 * Wires FallHongbaoResultFragment's views and two click handlers to an inflated layout, as
 * ButterKnife.bind does for this fragment. The constructor assigns label, container, send and
 * ivClose and hooks send and close up with debouncing listeners. unbind undoes all of it, and only
 * once.
 */
package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class FallHongbaoResultFragment_ViewBinding implements Unbinder {
    private FallHongbaoResultFragment target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View viewSend;

    private View viewClose;

    public FallHongbaoResultFragment_ViewBinding(final FallHongbaoResultFragment target,
                                                 View source) {
        this.target = target;

        View view;
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.container, "field 'container'", LinearLayout.class);
        // One view serves as both the send field and the source of send() clicks; castView then
        // throws if it is not a Button, naming the field in the message.
        view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'send'");
        target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });
        // Clicks on the close icon call close(), which is the only link between that id-less
        // @OnClick method and a view.
        view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_close, "field 'ivClose' and method 'close'");
        target.ivClose = Utils.castView(view, com.netease.nim.uikit.R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        FallHongbaoResultFragment target = this.target;
        // Calling unbind again throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.container = null;
        target.send = null;
        target.ivClose = null;

        viewSend.setOnClickListener(null);
        viewSend = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
