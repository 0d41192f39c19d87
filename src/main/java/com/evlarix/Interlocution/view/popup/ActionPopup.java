package com.evlarix.Interlocution.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu over a given view: the listener is handed the view to wire its items when
 * apply() sets it up; a tap outside closes it.
 */
public class ActionPopup extends PopupWindow {
    private final View view;
    private OnViewListener listener;

    public interface OnViewListener {
        void onView(View view, ActionPopup popup);
    }

    private ActionPopup(Context context, View view) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.view = view;
        setOutsideTouchable(true);
    }

    public static class Builder {
        public static ActionPopup create(Context context, View view) {
            return new ActionPopup(context, view);
        }
    }

    public ActionPopup setOnViewListener(OnViewListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionPopup apply() {
        if (listener != null) {
            listener.onView(view, this);
        }
        return this;
    }
}
