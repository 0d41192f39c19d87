package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.view.WindowManager;

/** Base of the video player screens: the screen stays on while a video shows. */
public class VideoPlayerBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
