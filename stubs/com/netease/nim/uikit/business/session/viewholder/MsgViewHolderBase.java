// Stand-in for the NetEase NIM UIKit (not served on Maven Central): the base of a message view holder. bind() inflates
// the holder's content layout for one message, then lets the holder find its views and fill them; a click on
// the content calls onItemClick().
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected IMMessage message;
    protected View view;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** The bubble drawn behind the content; 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    /** The view of one message, as the message list shows it. */
    public View bind(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
        if (view == null) {
            FrameLayout container = new FrameLayout(context);
            LayoutInflater.from(context).inflate(getContentResId(), container, true);
            view = container;
            inflateContentView();
            view.setOnClickListener(v -> onItemClick());
        }
        bindContentView();
        return view;
    }
}
