/*
 * ButterKnife binding for TarotAskActivity. The constructor looks up the thirteen bound views in
 * source and stores them in the activity's fields, and unbind sets those fields back to null.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evlarix.Interlocution.R;

public class TarotAskActivity_ViewBinding implements Unbinder {
    private TarotAskActivity target;

    /**
     * Each lookup throws an exception naming the field if the id is missing or the view has
     * another type, so the layout must contain all thirteen ids. layoutProblems, rvProblems and
     * scrollHelper are not bound here; loadProblems looks up the first two itself.
     */
    public TarotAskActivity_ViewBinding(TarotAskActivity target, View source) {
        this.target = target;

        target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.textViewFirst, "field 'textViewFirst'", TextView.class);
        target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.textViewSecond, "field 'textViewSecond'", TextView.class);
        target.textViewThird = Utils.findRequiredViewAsType(source, R.id.textViewThird, "field 'textViewThird'", TextView.class);
        target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.imageViewFirst, "field 'imageViewFirst'", ImageView.class);
        target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.imageViewSecond, "field 'imageViewSecond'", ImageView.class);
        target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.imageViewThird, "field 'imageViewThird'", ImageView.class);
        target.editContent = Utils.findRequiredViewAsType(source, R.id.editContent, "field 'editContent'", EditText.class);
        target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.animAction, "field 'animAction'", LottieAnimationView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        // R.id.iv_back maps to ivBack; this is the only binding whose id and field names differ.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        TarotAskActivity target = this.target;
        // A second unbind throws because the first one cleared target. target is nulled before the
        // fields so that a repeat call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewFirst = null;
        target.textViewSecond = null;
        target.textViewThird = null;
        target.imageViewFirst = null;
        target.imageViewSecond = null;
        target.imageViewThird = null;
        target.editContent = null;
        target.tvAction = null;
        target.animAction = null;
        target.actionLayout = null;
        target.rootLayout = null;
        target.tvHint = null;
        target.ivBack = null;
    }
}
