/*
 * Shows the accompany history screen as a ViewPager of AccompanyHistoryFragment pages. onCreate
 * builds a tag from the intent and starts a user info request for the current account; its
 * callback sets showTabs when the user's service types include "chat", and initPager then builds
 * the pages. With tabs there are two fragments, of types 2 and 1, under a TabLayout; without tabs
 * there is a single type 1 page under the plain title. PageAdapter reads the activity's fragments
 * list, so that list must be filled before the adapter is set.
 */
package com.evlarix.Interlocution;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.fragment.AccompanyHistoryFragment;
import com.evlarix.Interlocution.fragment.BaseFragment;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.text.TextFormatter;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AccompanyHistoryActivity extends BaseMainActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_option)
    TabLayout tabOption;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.pager)
    ViewPager pager;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private boolean showTabs;
    /**
     * Request tag passed to each fragment; incoming labels are put in front with a "..."
     * separator.
     */
    private String tag = "accompanyHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_history);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Both the extra and the data URI can add a prefix, each in front of the last: extra A
            // and JSON label B give "B...A...accompanyHistory".
            if (!TextUtils.isEmpty(getIntent().getStringExtra(""))) {
                tag = getIntent().getStringExtra("") + "..." + tag;
            }
            JSONObject jsonObject = parseIntentData();
            if (jsonObject != null && jsonObject.has("")) {
                tag = jsonObject.optString("") + "..." + tag;
            } else {
                // The direct query parameter is used only when there is no JSON or the JSON has no
                // label.
                Uri data = getIntent().getData();
                if (data != null && data.getQueryParameter("") != null) {
                    tag = data.getQueryParameter("") + "..." + tag;
                }
            }
        }
        loadData();
    }


    /**
     * Returns the JSON carried URL-encoded in the data URI's intent query parameter, or null when
     * there is no URI or when decoding or parsing throws.
     */
    public JSONObject parseIntentData() {
        Uri data = getIntent().getData();
        if (data != null) {
            String intentData = data.getQueryParameter("intent");
            try {
                String jsonstr = URLDecoder.decode(intentData, "utf-8");
                return new JSONObject(jsonstr);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private void loadData() {
        ApiClient.getUserInfo(String.valueOf(com.evlarix.Interlocution.activity.MyApplication.getInstance().getAccountInfo().getUid()), new ApiCallback<UserInfo>() {
            @Override
            public void onComplete(int statusCode, UserInfo userInfo) {
                // A null userInfo returns here without building the pager.
                if (isFinishing() || userInfo == null) {
                    return;
                }
                // Only a service type list that contains "chat" turns on the two-page tab layout.
                showTabs = userInfo.getServiceTypes().contains("chat");
                initPager();
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException exception) {
                // On failure showTabs keeps its initial false, so only the single type 1 page is
                // built.
                if (!isFinishing()) initPager();

            }
        });
    }

    private void initPager() {
        // Clearing first stops a repeated call from adding duplicate fragments.
        fragments.clear();
        if (showTabs) {
            fragments.add(AccompanyHistoryFragment.newInstance(2, tag));
        }
        fragments.add(AccompanyHistoryFragment.newInstance(1, tag));
        // A limit of 4 is above the one or two pages built here, so each page stays alive while
        // swiping.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        if (showTabs) {
            tabOption.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tabOption, View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTitle, View.GONE);
            tabOption.setupWithViewPager(pager);
            // 25 dp is converted to pixels, and setTabIndicatorMargin applies the value unchanged
            // as a pixel margin.
            int margin = DensityUtils.dip2px(AccompanyHistoryActivity.this, 25);
            setTabIndicatorMargin(tabOption, margin, margin);
        } else {
            tabOption.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tabOption, View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTitle, View.VISIBLE);
        }
        // The back button is wired only here, so it does nothing until the user info request has
        // completed or failed.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    /**
     * Reaches TabLayout's private slidingTabIndicator field by reflection to get the row of tab
     * views, then gives each tab zero padding, zero width with weight 1 so the tabs share the row
     * evenly, and the given left and right margins. getDeclaredField looks only at the runtime
     * class, so tabs must be a TabLayout itself and not a subclass.
     */
    public static void setTabIndicatorMargin(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Serves the activity's fragments list; titles always holds two entries, so with a single page
     * only the first title is read.
     */
    public class PageAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public PageAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }
        public void loadTitles() {
            titles.clear();
            titles.add(TextFormatter.format(""));
            titles.add(TextFormatter.format(""));
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
