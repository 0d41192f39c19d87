/*
 * Assigns SetProfessionActivity's two RecyclerView fields by id when ButterKnife.bind(this) runs,
 * and nulls them again in unbind.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class SetProfessionActivity_ViewBinding implements Unbinder {
    private SetProfessionActivity target;

    public SetProfessionActivity_ViewBinding(SetProfessionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted string names the field in that error.
        target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
        target.listProfession = Utils.findRequiredViewAsType(source, R.id.list_profession, "field 'listProfession'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SetProfessionActivity target = this.target;
        // A second unbind throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listType = null;
        target.listProfession = null;
    }
}
