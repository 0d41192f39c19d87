package com.evlarix.Interlocution;

/**
 * The older screens' base: the same as {@link com.evlarix.Interlocution.activity.BaseActivity},
 * under the name these screens use.
 */
public class BaseActivity extends com.evlarix.Interlocution.activity.BaseActivity {

    /** The older screens' progress dialog with a hint: the base's loading dialog. */
    public void showProgress(String hint) {
        showLoading(hint);
    }
}
