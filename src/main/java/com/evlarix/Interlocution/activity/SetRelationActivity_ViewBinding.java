/*
 * Assigns SetRelationActivity's five view fields by id when the activity is bound, and clears them
 * all in unbind so the activity no longer holds those views. unbind may run only once, since it
 * clears target and throws if target is already null.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.MyExpandableListView;
import com.evlarix.Interlocution.view.MyGridView;

public class SetRelationActivity_ViewBinding implements Unbinder {
    private SetRelationActivity target;

    public SetRelationActivity_ViewBinding(SetRelationActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception that names the field if the id is missing or the view
        // has another type, so a layout mismatch shows up at bind time instead of as a later null
        // field.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.gridRelation = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.grid_relation, "field 'gridRelation'", MyGridView.class);
        target.relationList = Utils.findRequiredViewAsType(source, com.evlarix.Interlocution.R.id.relation_list, "field 'relationList'", MyExpandableListView.class);
    }

    @Override
    public void unbind() {
        SetRelationActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing, because the first call already
        // set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field stops the activity from keeping references to its views after
        // unbinding.
        target.ivBack = null;
        target.tvSave = null;
        target.tvTitle = null;
        target.gridRelation = null;
        target.relationList = null;
    }
}
