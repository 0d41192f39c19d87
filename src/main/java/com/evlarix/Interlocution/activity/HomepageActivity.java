package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.HashMap;

/**
 * A user's home page under the class name the older screens start: the page itself is the app's
 * "homepage" link (extras "uid" and the referrer "r"), which this screen opens before it closes.
 */
public class HomepageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getIntent().getStringExtra("uid"));
        String link = getString(R.string.scheme) + "://homepage?intent=" + DeepLinkUtils.encodeParams(params);
        String r = getIntent().getStringExtra("r");
        if (r == null || r.isEmpty()) DeepLinkUtils.openUri(this, link); else DeepLinkUtils.openUriWithParam(this, link, r);
        finish();
    }
}
