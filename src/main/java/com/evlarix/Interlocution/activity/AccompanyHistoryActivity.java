package com.evlarix.Interlocution.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.fragment.AccompanyHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import butterknife.ButterKnife;

/**
 * The newer package's accompany history, with the views its binding names (AccompanyHistoryActivity_ViewBinding: title,
 * tabs, back, pager), as the older screen of that name: the user's past consultations in one page, its title shown;
 * "r" names where it was opened from.
 */
public class AccompanyHistoryActivity extends BaseActivity {
    TextView tvTitle;
    TabLayout tabOption;
    ImageView ivBack;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_accompany_history);
        ButterKnife.bind(this);
        String source = getIntent().getStringExtra("r");
        String tag = source == null || source.isEmpty() ? "accompanyHistory" : source + "...accompanyHistory";
        Fragment history = AccompanyHistoryFragment.newInstance(1, tag);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return history;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        ivBack.setOnClickListener(v -> finish());
    }
}
