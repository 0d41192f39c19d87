package com.evlarix.Interlocution;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

/** ButterKnife's binding of LiveListActivity: its @BindView properties, set through their setters. */
public class LiveListActivity_ViewBinding implements Unbinder {
    private LiveListActivity target;

    public LiveListActivity_ViewBinding(LiveListActivity target, View source) {
        this.target = target;
        target.setIcv(Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", IRecyclerView.class));
        target.setLlNoData(Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class));
        target.setLlNoInternet(Utils.findRequiredViewAsType(source, R.id.llNoInternet, "field 'llNoInternet'", LinearLayout.class));
        target.setTvActionOpen(Utils.findRequiredViewAsType(source, R.id.tvActionOpen, "field 'tvActionOpen'", TextView.class));
    }

    @Override
    public void unbind() {
        LiveListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.setIcv(null);
        target.setLlNoData(null);
        target.setLlNoInternet(null);
        target.setTvActionOpen(null);
    }
}
