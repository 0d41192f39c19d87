/*
 * ButterKnife binder that copies ten views from the inflated layout into NewTarotAskActivity's
 * fields, and clears them again on unbind.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.Interlocution.R;

public class NewTarotAskActivity_ViewBinding implements Unbinder {
    private NewTarotAskActivity target;

    /**
     * findRequiredViewAsType throws when an id is missing from the layout or has the wrong view
     * type; the quoted field name goes into that error message.
     */
    public NewTarotAskActivity_ViewBinding(NewTarotAskActivity target, View source) {
        this.target = target;

        target.textViewFirst = Utils.findRequiredViewAsType(source, R.id.textview1, "field 'textViewFirst'", TextView.class);
        target.textViewSecond = Utils.findRequiredViewAsType(source, R.id.textview2, "field 'textViewSecond'", TextView.class);
        target.textViewThird = Utils.findRequiredViewAsType(source, R.id.textview3, "field 'textViewThird'", TextView.class);
        target.imageViewFirst = Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageViewFirst'", ImageView.class);
        target.imageViewSecond = Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageViewSecond'", ImageView.class);
        target.imageViewThird = Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageViewThird'", ImageView.class);
        target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'ivBack'", ImageView.class);
        target.tvConsult = Utils.findRequiredViewAsType(source, R.id.tvConsult, "field 'tvConsult'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * The target reference is cleared first, so a second unbind throws IllegalStateException
     * instead of clearing the fields twice.
     */
    @Override
    public void unbind() {
        NewTarotAskActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textViewFirst = null;
        target.textViewSecond = null;
        target.textViewThird = null;
        target.imageViewFirst = null;
        target.imageViewSecond = null;
        target.imageViewThird = null;
        target.editContent = null;
        target.ivBack = null;
        target.tvConsult = null;
        target.recyclerView = null;
    }
}
