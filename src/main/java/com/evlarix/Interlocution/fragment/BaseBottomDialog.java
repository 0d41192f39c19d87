/*
 * Base for dialogs anchored to the bottom of the screen: subclasses give a layout via getLayoutId
 * and wire it up in initViews, which onCreateView calls right after inflating. onStart then pins
 * the window to the bottom at full width, with its height from getDialogHeight and its dim from
 * getDimAmount; both can be overridden, like isCanceledOnTouchOutside.
 */
package com.evlarix.Interlocution.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.evlarix.Interlocution.R;

public abstract class BaseBottomDialog extends DialogFragment {

    public abstract void initViews(View view);

    public abstract int getLayoutId();

    @Override
    public final void dismiss() {
        try {
            // Any exception, such as getDialog() returning null, is swallowed, so a call after
            // teardown does nothing.
            getDialog().dismiss();
        } catch (Exception ignored) {

        }
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window2 = getDialog().getWindow();
        // Requested here, before the inflated view becomes the dialog's content, since window
        // features must be set before content is added.
        window2.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        View v = inflater.inflate(getLayoutId(), container, false);
        initViews(v);
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The default MATCH_PARENT is -1, so it fails this test and gives WRAP_CONTENT; a subclass
        // needs a positive pixel height for a fixed size.
        if (getDialogHeight() > 0) {
            layoutParams.height = getDialogHeight();
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return 0.2f;
    }
}
