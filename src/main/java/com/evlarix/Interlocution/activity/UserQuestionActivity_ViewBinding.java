/*
 * Connects UserQuestionActivity's annotated view fields to the views of its layout and later
 * releases them. The constructor finds each view by ID in source, checks its type and writes it
 * straight into the activity's field. unbind clears the same fields and drops the activity
 * reference, so it can run only once per binding.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class UserQuestionActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled by unbind, which uses it to detect a second call.
     */
    private UserQuestionActivity target;

    /**
     * Each lookup throws if the ID is absent from source or the view has another type; the quoted
     * field name labels that error.
     */
    public UserQuestionActivity_ViewBinding(UserQuestionActivity target, View source) {
        this.target = target;

        // The fields are written directly, so the activity must keep them non-private.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvMyQuestion = Utils.findRequiredViewAsType(source, R.id.tv_my_question, "field 'tvMyQuestion'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.ivBackMaster = Utils.findRequiredViewAsType(source, R.id.iv_back_master, "field 'ivBackMaster'", ImageView.class);
        target.tvTomeQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_tome_question_master, "field 'tvTomeQuestionMaster'", TextView.class);
        target.tabTomePostLine = Utils.findRequiredViewAsType(source, R.id.tab_tome_post_line, "field 'tabTomePostLine'", ImageView.class);
        target.tvMyQuestionMaster = Utils.findRequiredViewAsType(source, R.id.tv_my_question_master, "field 'tvMyQuestionMaster'", TextView.class);
        target.tabMyPostLine = Utils.findRequiredViewAsType(source, R.id.tab_my_post_line, "field 'tabMyPostLine'", ImageView.class);
        target.rlTitleLayoutMaster = Utils.findRequiredViewAsType(source, R.id.rlTitleLayout_master, "field 'rlTitleLayoutMaster'", RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
        target.llPop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'llPop'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UserQuestionActivity target = this.target;
        // A second unbind lands here, because the first one cleared the reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        // Nulling these releases the views; the activity must not touch them after unbind.
        target.ivBack = null;
        target.tvMyQuestion = null;
        target.titleLayout = null;
        target.ivBackMaster = null;
        target.tvTomeQuestionMaster = null;
        target.tabTomePostLine = null;
        target.tvMyQuestionMaster = null;
        target.tabMyPostLine = null;
        target.rlTitleLayoutMaster = null;
        target.llContent = null;
        target.tvFilter = null;
        target.ivFilter = null;
        target.llPop = null;
    }
}
