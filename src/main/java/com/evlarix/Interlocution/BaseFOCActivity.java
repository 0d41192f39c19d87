package com.evlarix.Interlocution;

import android.content.Intent;

/**
 * Base of the lucky-coin screens, whose actions need an account. {@link #checkLogin()} lets an
 * action go on when logged in, and otherwise opens the login screen; when that screen returns
 * with a login, {@link #reload()} runs, which goes on to {@link #refresh()} and
 * {@link #reloadData()}, so a screen reloads its data by overriding any one of them.
 */
public class BaseFOCActivity extends BaseActivity {
    public static final int REQUEST_LOGIN = 1;

    /** The screen's name, as the screens set it (for the page statistics). */
    protected String pageTitle;
    protected String pageName;

    /** Opens the soft keyboard (for the dialog's field that has the focus). */
    public void showSoftInput() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
    }

    public boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        goLogin();
        return false;
    }

    public void goLogin() {
        // The login entry is activity.GuideForNew, named here so that this base doesn't wait for it.
        Intent intent = new Intent().setClassName(this, "com.evlarix.Interlocution.activity.GuideForNew");
        intent.putExtra("forLog", "true");
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void reload() {
        refresh();
    }

    public void refresh() {
        reloadData();
    }

    public void reloadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && isLoggedIn()) {
            reload();
        }
    }
}
