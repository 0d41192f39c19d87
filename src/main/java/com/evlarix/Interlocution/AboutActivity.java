/*
 * Shows the about screen with an empty title and fills the version label with the app name
 * followed directly by the version name from the session info that AppInitializer returns for the
 * application context.
 */
package com.evlarix.Interlocution;

import android.os.Bundle;
import android.widget.TextView;

import com.evlarix.core.AppInitializer;
import com.evlarix.core.session.SessionInfo;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        setTitle("");
        TextView t = (TextView) findViewById(R.id.tv_app_version);
        SessionInfo sessionInfo = AppInitializer.getSessionInfo(AboutActivity.this.getApplicationContext());

        t.setText(getResources().getString(R.string.app_name) + sessionInfo.getVersionName());
    }


}
