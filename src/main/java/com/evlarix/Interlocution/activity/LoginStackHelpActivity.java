package com.evlarix.Interlocution.activity;

import android.os.Bundle;

import com.evlarix.Interlocution.utils.LiveEventsKt;

public class LoginStackHelpActivity extends BaseActivity {

    public boolean fromStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so only launches that set fromStart explicitly count as
        // such.
        this.fromStart = getIntent().getBooleanExtra("fromStart", false);
        // Close this screen as soon as the kill event is posted
        LiveEventsKt.observeStringForever("com.evlarix.kill_log", message -> finish());
    }
}
