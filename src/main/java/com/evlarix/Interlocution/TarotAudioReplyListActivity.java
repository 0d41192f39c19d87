/*
 * Hosts three CommonListFragment lists in a ViewPager with a TabLayout whose tabs use a custom
 * view carrying a red dot. Tab order comes from the fragments list, and the adapter keeps a
 * parallel titles list for the tab labels. Activity results with request code 1 or 2 refresh a tab
 * found by its title, so those strings must stay identical in setupTabs and the result handler.
 * The tv_race button queries reply status and shows the server message as a toast when the status
 * is "0".
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.fragment.CommonListFragment;
import com.evlarix.Interlocution.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/*
塔罗音频解答
 */
public class TarotAudioReplyListActivity extends BaseMainActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_race)
    TextView tv_race;
    /**
     * Position in this list is the tab position; the adapter reads pages and the page count from
     * it.
     */
    private List<CommonListFragment> fragments = new ArrayList<>();
    private TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_answer);
        ButterKnife.bind(this);
        setupTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tabs are matched by title instead of position, so the "待解" and "向我提问" strings here must
        // equal those set in setupTabs.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getTitle().equals("待解")) {
                    fragments.get(i).onRefresh();
                }
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getTitle().equals("向我提问")) {
                    fragments.get(i).onRefresh();
                }
            }
        }
    }

    private void setupTabs() {
        CommonListFragment f1 = new CommonListFragment();
        f1.setTitle("待解");
        CommonListFragment f2 = new CommonListFragment();
        f2.setTitle("向我提问");
        CommonListFragment f3 = new CommonListFragment();
        f3.setTitle("我的解答");

        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);

        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the tabs exist before styleTabs
        // puts custom views on them.
        tabLayout.setupWithViewPager(viewPager);

        styleTabs();

        tv_race.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ApiClient.getTarotReplyStatus(new ApiCallback() {
                    @Override
                    public void onComplete(int statusCode, Object response) {
                        handleResponse(statusCode, (ApiResponse) response);
                    }

                    public void handleResponse(int statusCode, ApiResponse response) {
                        // Only status "0" produces a toast; other statuses, and failures reported
                        // to onException, show nothing.
                        if (response.getString("status").equals("0")) {
                            Toast toast = Toast.makeText(TarotAudioReplyListActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }

                    @Override
                    public void onException(ApiException e) {

                    }

                    @Override
                    public void onPreExecute() {

                    }
                });
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    /**
     * Custom views are installed for each tab before padding is set on the tab layout.
     */
    private void styleTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            adapter.createTabView(i);
        }
        int padding = DensityUtils.dp2px(this, 15);
        DensityUtils.setTabPadding(tabLayout, padding, padding);
    }

    /**
     * Index must name a tab whose custom view was installed by createTabView, or the lookups in
     * updateTabView fail.
     */
    public void setRedPoint(int index, boolean b) {
        adapter.updateTabView(index, b);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Labels in the same order as the fragments list; they are read by index for each tab
         * view.
         */
        private ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            refreshTitles();
        }

        public void refreshTitles() {
            titles.clear();
            titles.add("待解");
            titles.add("向我提问");
            titles.add("我的解答");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Resets the label text as well as showing or hiding the dot.
         */
        public void updateTabView(int index, boolean show) {
            View tabView = tabLayout.getTabAt(index).getCustomView();
            TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_text);
            TextView redPointView = (TextView) tabView.findViewById(R.id.tv_red_point);
            textView.setText(titles.get(index));
            if (show) {
                redPointView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(redPointView, View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(redPointView, View.GONE);
            }
        }

        /**
         * Inflates a fresh tab view with no parent. Only tab 1 starts with its dot visible; the
         * others keep the layout's own visibility.
         */
        public void createTabView(int index) {
            View tabView = LayoutInflater.from(TarotAudioReplyListActivity.this).inflate(R.layout.tab_red_point_layout, null);
            tabLayout.getTabAt(index).setCustomView(tabView);

            TextView redPointView = (TextView) tabView.findViewById(R.id.tv_red_point);
            TextView titleView = (TextView) tabView.findViewById(R.id.tv_tab_text);
            titleView.setText(titles.get(index));
            if (index == 1) {
                redPointView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(redPointView, View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            // Page count follows the fragments list, not the titles list.
            return fragments.size();
        }
    }

}
