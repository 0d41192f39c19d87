package com.evlarix.Interlocution.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class AskToMeFragment_ViewBinding implements Unbinder {
    private AskToMeFragment target;

    @UiThread
    public AskToMeFragment_ViewBinding(AskToMeFragment target, View source) {
        this.target = target;

        target.irvCommon = c_2.d(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        target.noInternetLayout = c_2.d(source, R.id.no_internet_layout, "field 'noInternetLayout'", LinearLayout.class);
        target.rlNothing = c_2.d(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        target.btnNothingImgRefresh = c_2.d(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AskToMeFragment target = this.target;
        // unbind works only once; a second call throws. Nulling the fields releases the fragment's
        // references to the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.irvCommon = null;
        target.noInternetLayout = null;
        target.rlNothing = null;
        target.btnNothingImgRefresh = null;
    }
}
