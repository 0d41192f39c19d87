package com.evlarix.Interlocution.utils;

/** The click listener the profile editor hands to DialogUtil's dialogs: which button was tapped. */
public class MessageDialog {
    public interface DialogClickListener extends DialogUtils.DialogClickListener {
    }
}
