/*
 * Base class for rows built by MultiTypeAdapter. inflateView inflates getLayoutId's layout into
 * itemView and then calls initViews, so subclasses find their views there. The adapter sets the
 * adapter, context and position fields before it calls bindData.
 */
package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemHolder {
    protected Context context;
    protected MultiTypeAdapter adapter;
    protected int position;
    protected View itemView;

    public View inflateView(LayoutInflater inflater) {
        // Inflated with no parent view, so itemView is set before initViews runs.
        itemView = inflater.inflate(getLayoutId(), null);
        initViews();
        return itemView;
    }

    protected void setAdapter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void setPosition(int position) {
        this.position = position;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindData(Object data);
}
