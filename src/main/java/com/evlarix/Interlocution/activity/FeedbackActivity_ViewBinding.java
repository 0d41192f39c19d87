/*
 * Connects FeedbackActivity's annotated fields to views in the inflated layout and wires the back
 * view to back(); unbind reverses both.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;
    private View viewBack;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup finds the id under source and assigns it, cast to the field's type. The
        // quoted name identifies the field in the error raised if the view is absent.
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", IRecyclerView.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
        target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", Button.class);
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        // The back view is kept so that unbind can remove its listener. DebouncingOnClickListener
        // drops rapid repeat clicks before calling back().
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws because target was already cleared. Afterwards the activity's
        // view fields are null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.input = null;
        target.send = null;
        target.ivPhoto = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
