package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.MyListView;
import com.google.android.material.tabs.TabLayout;

/** ButterKnife's binding of the question pay sheet (activity.InterlocutionPayDialogActivity): its @BindView fields. */
public class InterlocutionPayDialogActivity_ViewBinding implements Unbinder {
    private InterlocutionPayDialogActivity target;

    public InterlocutionPayDialogActivity_ViewBinding(InterlocutionPayDialogActivity target, View source) {
        this.target = target;
        target.tvNumPaypalTemp = Utils.findRequiredViewAsType(source, R.id.tvNumPaypalTemp, "field 'tvNumPaypalTemp'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
        target.llBg = Utils.findRequiredViewAsType(source, R.id.llBg, "field 'llBg'", LinearLayout.class);
        target.rlValue = Utils.findRequiredViewAsType(source, R.id.rlValue, "field 'rlValue'", RelativeLayout.class);
        target.tvTitleChoose = Utils.findRequiredViewAsType(source, R.id.tvTitleChoose, "field 'tvTitleChoose'", TextView.class);
        target.gridPrice = Utils.findRequiredViewAsType(source, R.id.gridPrice, "field 'gridPrice'", GridView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
        target.payTitle = Utils.findRequiredViewAsType(source, R.id.payTitle, "field 'payTitle'", RelativeLayout.class);
        target.listPay = Utils.findRequiredViewAsType(source, R.id.listPay, "field 'listPay'", MyListView.class);
        target.tvTipsPaypal = Utils.findRequiredViewAsType(source, R.id.tvTipsPaypal, "field 'tvTipsPaypal'", TextView.class);
        target.tvNumPaypal = Utils.findRequiredViewAsType(source, R.id.tvNumPaypal, "field 'tvNumPaypal'", TextView.class);
        target.llPaypalIcon = Utils.findRequiredViewAsType(source, R.id.llPaypalIcon, "field 'llPaypalIcon'", LinearLayout.class);
        target.tvDollar = Utils.findRequiredViewAsType(source, R.id.tvDollar, "field 'tvDollar'", TextView.class);
        target.tvCentPaypal = Utils.findRequiredViewAsType(source, R.id.tvCentPaypal, "field 'tvCentPaypal'", TextView.class);
        target.llPaypalValue = Utils.findRequiredViewAsType(source, R.id.llPaypalValue, "field 'llPaypalValue'", LinearLayout.class);
        target.ivPaypal = Utils.findRequiredViewAsType(source, R.id.ivPaypal, "field 'ivPaypal'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    }

    @Override
    public void unbind() {
        InterlocutionPayDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvNumPaypalTemp = null;
        target.rootLayout = null;
        target.tvValue = null;
        target.tvExplain = null;
        target.llBg = null;
        target.rlValue = null;
        target.tvTitleChoose = null;
        target.gridPrice = null;
        target.btnAction = null;
        target.payTitle = null;
        target.listPay = null;
        target.tvTipsPaypal = null;
        target.tvNumPaypal = null;
        target.llPaypalIcon = null;
        target.tvDollar = null;
        target.tvCentPaypal = null;
        target.llPaypalValue = null;
        target.ivPaypal = null;
        target.ivClose = null;
        target.tab = null;
    }
}
