/*
 * Hosts the forum's tab pages in a ViewPager. Creating the view fetches the user's info, sets the
 * expert flag from it, and then fetches the tab list, from which one page is built per "ask" or
 * "chat" tab. If either request fails, the no-internet layout appears, and tapping it restarts the
 * same chain. Login and "updateredbag" broadcasts also restart it. The receiver and the EventBus
 * subscription are registered in onActivityCreated and removed in onDestroy. onFragmentSelected
 * forwards the tab extra to the chat page and jumps to any pending target tab.
 */
package com.evlarix.Interlocution.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ForumTabsResponse;
import com.evlarix.Interlocution.api.UserInfoResponse;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.entity.ForumTab;
import com.evlarix.Interlocution.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumFragment extends BaseHomeFragment {

    /**
     * Filled by ForumFragment_ViewBinding when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Pages in tab order, parallel to the titles handed to the pager adapter. They are rebuilt on
     * each setupTabs and read directly by ForumPagerAdapter.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * True only when the user info's role equals "expert". The ask page's role callback sets it
     * back to false.
     */
    private boolean isExpert = false;

    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;

    /**
     * The most recently created ask and chat pages. instantiateItem can swap accompanyFragment for
     * the instance the fragment manager actually holds.
     */
    private ForumInterlocutionFragment interlocutionFragment;
    private AccompanyFragment accompanyFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
        // Binding happens before loadForumInfo because its callbacks touch noInternetLayout.
        ButterKnife.bind(this, view);
        loadForumInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadForumInfo() {
        ApiClient.getUserInfo(new ApiCallback<UserInfoResponse>() {
            @Override
            public void onPreExecute() {
                showLoading("");
            }

            @Override
            public void onComplete(int responseCode, UserInfoResponse response) {

                // Loading is hidden before the lifecycle guard, so the indicator ends even when
                // the result is discarded.
                hideLoading();

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                isExpert = response.getRole().equals("expert");


                // Tabs are fetched only after user info succeeds. A failure here leaves the
                // existing tabs untouched.
                loadTabs();

            }

            @Override
            public void onException(ApiException exception) {
                hideLoading();

                // The error text is shown and the no-internet layout appears; tapping it calls
                // retryInternet.
                showToast(exception.getMessage());
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // The pager and pages may not be ready yet, and the current index must lie inside the
        // pages before its page is read.
        if (accompanyFragment != null && viewPager != null && viewPager.getCurrentItem() < fragments.size())
            if (fragments.get(viewPager.getCurrentItem()) instanceof AccompanyFragment) {
                accompanyFragment.setTabExtra(getTabExtra());
            }
        // -1 means no pending jump. The index must also be below the number of server tabs.
        if (viewPager != null && getTargetTabIndex() != -1 && getTargetTabIndex() < channels.size()) {
            viewPager.setCurrentItem(getTargetTabIndex());
        }
    }


    /**
     * Wired with a debounced click listener by the view binding. It reruns the whole
     * user-info-then-tabs chain.
     */
    @OnClick(R.id.noInternetLayout)
    public void retryInternet() {
        loadForumInfo();
    }

    String TAG = "forum";

    /**
     * Delivered because onActivityCreated registers this fragment with the default EventBus. The
     * response is logged and passed to EventChecker under the "maintab_update_giftdot" key.
     */
    @Subscribe
    public void onEvent(ApiResponse response) {
        Log.e(TAG, "onEvent: " + response.getValue());
        EventChecker.check(response, "maintab_update_giftdot");
    }

    /**
     * Both handled actions reload the user info and then the tabs. Any other registered action
     * reaches no branch and does nothing.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.login")) {
                loadForumInfo();
            } else if (intent.getAction().equals("com.evlarix.updateredbag")) {
                loadForumInfo();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlarix.login");
        intentFilter.addAction("com.free.coupon");
        intentFilter.addAction("com.evlarix.updateredbag");
        getActivity().registerReceiver(loginReceiver, intentFilter);
        // Any exception from EventBus registration is swallowed, so a failed or repeated register
        // does not stop the fragment.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    /**
     * Full tab list from the server, including types that get no page, so its indices can run
     * ahead of the page indices.
     */
    private ArrayList<ForumTab> channels = new ArrayList<>();

    /**
     * On success the offline layout is hidden and the pager is rebuilt. On failure only the
     * offline layout is shown.
     */
    private void loadTabs() {
        ApiClient.getForumTabs(new ApiCallback<ForumTabsResponse>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int responseCode, ForumTabsResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                setupTabs(response);
            }

            @Override
            public void onException(ApiException exception) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * For server tabs [ask A, other B, chat C], this gives titles [A, C] and pages [ask page, chat
     * page], while channels keeps all three entries.
     */
    private void setupTabs(ForumTabsResponse response) {
        if (response == null) {
            return;
        }
        fragments.clear();
        channels = response.getTabs();
        ArrayList<String> titles = new ArrayList<>();
        for (ForumTab channel : response.getTabs()) {
            if ("ask".equals(channel.getType()) || "chat".equals(channel.getType())) {
                titles.add(channel.getTitle());
            }
            // A tab of any other type gets no title and no page.
            switch (channel.getType()) {
                case "ask":
                    // The ask page reports a role change through this callback, which clears
                    // isExpert.
                    interlocutionFragment = ForumInterlocutionFragment.newInstance(new ForumInterlocutionFragment.AskTabCallback() {
                        @Override
                        public void onRoleChanged() {
                            ForumFragment.this.isExpert = false;
                            "ask".equals(channels.get(viewPager.getCurrentItem()).getType());
                        }
                    });
                    fragments.add(interlocutionFragment);
                    break;
                case "chat":
                    accompanyFragment = AccompanyFragment.newInstance();
                    fragments.add(accompanyFragment);
                    break;
            }
        }

        // Old listeners are removed before one is added, so rebuilding the tabs after a login
        // broadcast does not stack handlers.
        viewPager.clearOnPageChangeListeners();
        // Keeps up to four pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(4);
        // A fresh adapter over the child fragment manager, since the pages are nested inside this
        // fragment.
        viewPager.setAdapter(new ForumPagerAdapter(getChildFragmentManager(), titles));
        tabLayout.setupWithViewPager(viewPager);
        // Insets the tab indicator by 18 dp on each side.
        DensityUtils.setTabIndicatorMargin(tabLayout, DensityUtils.dp2px(getContext(), 18), DensityUtils.dp2px(getContext(), 18));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int i) {

                // The tab extra is passed on whenever the chat page becomes current.
                if (accompanyFragment != null
                        && fragments.get(i) instanceof AccompanyFragment) {
                    accompanyFragment.setTabExtra(getTabExtra());
                }
                // Any page change, including a swipe, cancels a pending target tab.
                setTargetTabIndex(-1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Serves pages straight from the outer fragments list. The titles are copied into its own list
     * when it is constructed.
     */
    public class ForumPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();


        public ForumPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles.clear();
            this.titles.addAll(titles);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The manager may return an earlier page with the same id; the chat field follows it.
            if (fragments.get(position) == accompanyFragment && item instanceof AccompanyFragment) {
                accompanyFragment = (AccompanyFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * FragmentPagerAdapter uses this id to find stored pages, so a page whose title is
         * unchanged can come back as the earlier instance.
         */
        @Override
        public long getItemId(int position) {
            return titles.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {

        }
    }

}
