package com.evlarix.Interlocution;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.ButterKnife;

/**
 * A search's result page, with the views its binding names (NewSearchResultActivity_ViewBinding: back, the search text, the
 * style button, the kinds' tabs and their pager): it shows the text searched ("keyword") and goes back.
 */
public class NewSearchResultActivity extends BaseActivity {
    ImageView ivBack;
    TextView tvSearch;
    ImageView ivStyle;
    TabLayout tabSpecies;
    ViewPager pageSpecies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_new_search_result);
        ButterKnife.bind(this);
        tvSearch.setText(getIntent().getStringExtra("keyword"));
        tvSearch.setOnClickListener(v -> finish());
        ivBack.setOnClickListener(v -> finish());
        tabSpecies.setupWithViewPager(pageSpecies);
    }
}
