package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.LiveEventsKt;

import util.ChatActions;

public class LoginStackHelpActivity extends BaseActivity {

    public boolean fromStart;
    private final Observer<String> killObserver = message -> finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so only launches that set fromStart explicitly count as
        // such.
        this.fromStart = getIntent().getBooleanExtra("fromStart", false);
        // Close this screen as soon as the kill event is posted
        LiveEventsKt.observeStringForever("com.evlarix.kill_log", killObserver);
    }

    @Override
    protected void onDestroy() {
        LiveEventsKt.removeStringObserver("com.evlarix.kill_log", killObserver);
        super.onDestroy();
    }

    /**
     * Closes every login screen (they all listen for kill_log). A login begun on the first-run
     * guide goes on to the main screen and closes the guide as well.
     */
    public void finishLoginStack() {
        if (fromStart) {
            AppPrefs.saveAppVersion(getApplicationContext());
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            startActivity(intent);
            ChatActions.dispatch("com.evlarix.kill_guide", "com.evlarix.kill_guide");
        }
        LiveEventsKt.setString("com.evlarix.kill_log", "com.evlarix.kill_log");
    }
}
