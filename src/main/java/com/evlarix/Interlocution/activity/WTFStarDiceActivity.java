/*
 * Shows the dice layout and hands taps on the back icon to a WTFStarDiceCloseListener built on
 * this activity.
 */
package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.evlarix.Interlocution.R;

public class WTFStarDiceActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtfstar_dice_layout);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new WTFStarDiceCloseListener(this));
    }
}
