package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;

import com.evlarix.Interlocution.astro.activity.PerfectInformationActivity;

import butterknife.ButterKnife;

/**
 * The fate tests: the birth chart (bazi) asks for the birth data; the sign (xingzuo), the animal (shengxiao) and the
 * lookup (chaxun) open the zodiac lookup. Its binding (FateTestActivity_ViewBinding) names its
 * four buttons and their methods.
 */
public class FateTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_fate_test);
        ButterKnife.bind(this);
    }

    void bazi() {
        startActivity(new Intent(this, PerfectInformationActivity.class));
    }

    void xingzuo() {
        startActivity(new Intent(this, SeeZodiacActivity.class));
    }

    void shengxiao() {
        startActivity(new Intent(this, SeeZodiacActivity.class));
    }

    void chaxun() {
        startActivity(new Intent(this, SeeZodiacActivity.class));
    }
}
