package com.evlarix.Interlocution.utils;

import android.content.Context;

import dialog.ConfirmCallback;

/** The confirm dialog, with the listener forms the older screens give it. */
public class ConfirmDialog extends dialog.ConfirmDialog {

    /** Told which button was tapped. */
    public interface DialogClickListener extends DialogUtils.DialogClickListener {
    }

    /** Told when the user confirms. */
    public interface SimpleCallback extends ConfirmCallback {
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }
}
