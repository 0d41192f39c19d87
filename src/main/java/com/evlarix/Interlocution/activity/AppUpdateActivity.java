/*
 * Shows an update prompt with change notes read from the launch extras. The update button opens
 * `updateUrl` in `WebBrowserActivity` and leaves this prompt in place underneath, while the ignore
 * button closes it. When `force_update` is 1 the ignore button is hidden, and the back key never
 * closes the screen. Resume and pause report the page to two analytics libraries.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.R;
import com.umeng.analytics.MobclickAgent;

import analytics.tracking.core.AnalyticsUtils;

import util.StatusBarHelper;

public class AppUpdateActivity extends Activity {

    /** Download progress in percent, shown by VersionWorker's notification. */
    public static int progress;

    private TextView contentText, updateButton, ignoreButton;
    private String updateUrl;
    String pageName="AppUpdateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_layout);
        StatusBarHelper.setStatusBar(this);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_2F2A6C));
        findViews();
        readIntentExtras();
        bindClickListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means only the ignore button closes this screen; when that button is
        // hidden, nothing in this screen closes it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return false;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String updateChanges = bundle.getString("updateChanges");
            updateUrl = bundle.getString("updateUrl");
            // getInt returns 0 for a missing key, so an absent flag leaves the update optional.
            int isForceUpdate = bundle.getInt("force_update");
            contentText.setText(updateChanges);
            if (1 == isForceUpdate) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                ignoreButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindClickListeners() {
        updateButton.setOnClickListener(this::openUpdateUrl);
        ignoreButton.setOnClickListener(this::onIgnoreClick);
    }

    private void findViews() {
        contentText = findViewById(R.id.tv_update_content);
        updateButton = findViewById(R.id.tv_update);
        ignoreButton = findViewById(R.id.tv_ignore);
    }

    /**
     * The prompt is not finished here, so returning from the browser shows it again.
     */
    private void openUpdateUrl(View v) {
        Intent intent = new Intent();
        intent.setClass(AppUpdateActivity.this, WebBrowserActivity.class);
        intent.putExtra("url", updateUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    private void onIgnoreClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which ends the same pageName.
        AnalyticsUtils.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
