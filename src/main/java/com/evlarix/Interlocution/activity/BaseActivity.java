package com.evlarix.Interlocution.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's screens: one loading dialog at a time (the show and hide names the screens
 * use all lead to it), toasts, the login check that screens make before a job that needs an
 * account, and the JSON parameters that a deep link hands to the screen.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog loadingDialog;

    public void showToast(String message) {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(String message, int duration) {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(getApplicationContext(), message, duration).show();
    }

    public void showMessage(String message) {
        makeToast(message, Toast.LENGTH_SHORT);
    }

    /** Told when a page's share parameters can't be read; shows the message. */
    public void showShareParamError(String error) {
        showMessage(error);
    }

    /**
     * Shows the loading dialog with the hint (none when empty). Any dialog already shown is closed
     * first, so at most one is held.
     */
    public void showLoading(String hint) {
        closeLoadingDialog();
        if (isFinishing()) {
            return;
        }
        loadingDialog = createLoadingDialog(hint);
        loadingDialog.show();
    }

    /** A spinner with the hint below it; outside touches don't close it, back does. */
    private Dialog createLoadingDialog(String hint) {
        Dialog dialog = new Dialog(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(this));
        if (!TextUtils.isEmpty(hint)) {
            TextView textHint = new TextView(this);
            textHint.setText(hint);
            textHint.setTextColor(Color.WHITE);
            textHint.setGravity(Gravity.CENTER);
            layout.addView(textHint);
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        closeLoadingDialog();
    }

    // Not overridable: screens that name their own showLoading/hideLoading after showProgress/hideProgress (the older wallet) call back here.
    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // the window may already be gone
            }
            loadingDialog = null;
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    // The older screens' names for showLoading(hint).
    public void showLoadingDialog(String hint) {
        showLoading(hint);
    }

    public void showLoadingWithText(String hint) {
        showLoading(hint);
    }

    public void showProgress(String hint) {
        showLoading(hint);
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showProgress() {
        showLoading("");
    }

    public void hideProgress() {
        closeLoadingDialog();
    }

    public void dismissProgress() {
        hideLoading();
    }

    /**
     * Logged in means a session token is stored in "UserMsg", where AppPrefs keeps the session
     * (AppPrefs.isLoggedIn reads the same).
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSharedPreferences("UserMsg", Context.MODE_MULTI_PROCESS).getString("token", ""));
    }

    /**
     * The JSON parameters of the deep link that opened the screen: the "intent" query parameter of
     * the intent's URI (e.g. birthdayplus://firstask?intent={"r":"ask_emo"}, URL-encoded), else an
     * "intent" string extra. Null when there is none or it is not a JSON object.
     */
    public JSONObject getIntentJson() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String json = null;
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            json = uri.getQueryParameter("intent");
        }
        if (TextUtils.isEmpty(json)) {
            json = intent.getStringExtra("intent");
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public void recordLoginEvent(String action) {
        Log.d(getLocalClassName(), "login event: " + action);
    }

    /** Back hook: a screen returns true when it handled back itself, else the activity goes back. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
