/*
 * Base class for fragments, giving them toasts, a single loading dialog, screen width, network and
 * login checks, and alias methods over these. The loadingDialog field holds at most one dialog.
 * showLoading always dismisses the previous dialog before creating a new one, and dismissLoading
 * clears the reference only when dismissal succeeds. onResume marks the application as being in
 * the foreground.
 */
package com.evlarix.Interlocution.fragment;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;

import java.util.Objects;

public class BaseFragment extends BackHandledFragment {
    private int state = 0;
    /**
     * The one dialog currently shown, or null when none is open.
     */
    private Dialog loadingDialog;

    /**
     * Does nothing while detached, but uses the application context to build the toast, so the
     * toast itself does not depend on the activity.
     */
    public void showToast(String content) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Exceptions from dismiss are swallowed; the field is set to null only after a successful
     * dismiss.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {

            }

        }
    }

    /** The loading dialog under the names the live room's callbacks call (as the Kotlin copy names them). */
    public void showLoadingDialog(String hint) {
        showLoading(hint);
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /** Closes the loading dialog, the name the list tabs call. */
    protected void hideLoading() {
        dismissLoading();
    }

    protected void showMessage(String content) {
        showToast(content);
    }

    /**
     * Returns 0 on any failure, including a detached fragment, where requireNonNull throws and the
     * exception is caught.
     */
    public int getScreenWidth() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The activity this fragment is attached to, or null while detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public boolean isNetworkAvailable() {
        return DeepLinkUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * True exactly when the application holds a token.
     */
    public boolean checkLogin() {
        if (MyApplication.getInstance().hasToken()) {
            return true;
        }
        return false;
    }

    /**
     * Dismisses any open dialog first, so only the newest one is referenced. When detached, the
     * old dialog is still closed but no new one is shown.
     */
    public void showLoading(String hint) {
        dismissLoading();
        if (getActivity() == null) {
            return;
        }
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), hint);
        loadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume of any subclass marks the application as being in the foreground.
        MyApplication.getInstance().setInBackground(false);
    }
}
