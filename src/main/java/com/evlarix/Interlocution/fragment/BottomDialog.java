package com.evlarix.Interlocution.fragment;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * The bottom sheet dialogs' base: BaseBottomDialog (layout from getLayoutId, shown at the bottom,
 * full width, dimmed behind) under the names these dialogs use: they set up their views in
 * initView and say in isCancelOnTouchOutside whether a touch outside closes them.
 */
public abstract class BottomDialog extends BaseBottomDialog {
    /** The tag the dialog is shown under. */
    public final String TAG = getClass().getSimpleName();
    public final String dialogTag = TAG;

    public void initView(View view) {
    }

    @Override
    public void initViews(View view) {
        initView(view);
    }

    public boolean isCancelOnTouchOutside() {
        return super.isCanceledOnTouchOutside();
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return isCancelOnTouchOutside();
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }
}
