/*
 * Displays the layout_senderror screen and does nothing else.
 */
package com.evlarix.Interlocution;

import android.os.Bundle;

public class SendErrorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_senderror);
    }
}
