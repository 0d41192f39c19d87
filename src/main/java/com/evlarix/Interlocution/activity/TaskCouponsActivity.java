/*
 * Shows the user's coupons on three pager pages (unused, used, expired), together with a sign-in
 * status block and two promotion rows loaded from the server. onCreate sets up the pager with
 * three empty placeholder pages. For a logged-in user, showCoupons swaps in the real coupon pages
 * and starts the network and sign-state requests. A user who is not logged in is sent to the login
 * guide, and the real pages appear only if it returns RESULT_OK. updateTabStyles keeps the tab
 * labels in step with the pager, and returning from the sign page refreshes the sign state.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.LuckyTabResp;
import com.evlarix.Interlocution.api.parser.LuckyTabParser;
import com.evlarix.Interlocution.entity.FilterTabEntity;
import com.evlarix.Interlocution.fragment.CouponFragment;
import com.evlarix.Interlocution.fragment.EmptyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import network.ApiErrorObserver;
import network.ApiError;
import network.ApiRequestBuilder;

import org.json.JSONException;

import util.AccountHelper;
import util.AppUtils;
import com.evlarix.Interlocution.utils.AppExecutors;
import util.StringHelper;

import y4.ActivityCouponBinding;

public class TaskCouponsActivity extends BaseFragmentActivity {

    /**
     * Static, so it outlives this instance. It is set from the "r" query parameter of the
     * launching URI and becomes null when that parameter is absent.
     */
    public static String referralCode = "";
    private ActivityCouponBinding binding;
    // The older ButterKnife binding's views (TaskCouponsActivity_ViewBinding); this screen binds through view binding.
    android.widget.LinearLayout backLayout, rg, container, rlFirst, rlSecond;
    com.evlarix.Interlocution.view.FontTab fontTab;
    android.widget.RelativeLayout titleLayout;
    TextView tvAvaiable, tvUsed, tvUseless, tvGo, tvProgress;
    ViewPager pager;

    /**
     * Backs the pager adapter; it first holds placeholders, and init replaces it with the coupon
     * pages.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Page 0, kept so onActivityResult can refresh it.
     */
    private CouponFragment couponFragment;

    private final int tabIndexOne = 1;

    private final int tabIndexZero = 0;

    String pageName = "TaskCouponsActivity";

    private final String[] tabTitles = {"未使用", "已使用", "已过期"};


    /**
     * Registered in the constructor because result launchers must be registered before the
     * activity is created.
     */
    private final ActivityResultLauncher<Intent> guideLauncher;

    public TaskCouponsActivity() {
        super();

        fragments = new ArrayList<>();

        guideLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> TaskCouponsActivity.this.onGuideResult(result));
    }


    /**
     * Requests the lucky tabs on an I/O thread and updates the two promotion rows on the main
     * thread; errors and completion do nothing.
     */
    private void loadLuckyTabs() {
        new ApiRequestBuilder()
                .createService()
                .getLuckyTabs("askTarot_coupon").subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Skips all view updates once the screen is closing.
                        if (TaskCouponsActivity.this.isFinishing()) return;

                        try {
                            LuckyTabParser tabParser = new LuckyTabParser();
                            LuckyTabResp tabResp = tabParser.parse(jsonObject.toString());
                            if (tabResp == null) return;

                            // Each tab has its own try block, so a response with only one tab
                            // still fills the first row while the lookup for the second row fails
                            // quietly. An empty content hides its row.
                            try {
                                TextView tvThirdTitle = TaskCouponsActivity.this.findViewById(R.id.tv_third_title);
                                String one = tabResp.getTabs().get(0).getContent();
                                TaskCouponsActivity.this.findViewById(R.id.rl_third).setVisibility(StringHelper.isEmpty(one) ? View.GONE : View.VISIBLE);
                                tvThirdTitle.setText(tabResp.getTabs().get(0).getName());
                                TaskCouponsActivity.this.findViewById(R.id.tv_go_weixin).setOnClickListener(v -> {
                                    Intent intent = new Intent();
                                    intent.setClass(TaskCouponsActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("url", "http://shortlink.example/coupon");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    TaskCouponsActivity.this.startActivity(intent);
                                });
                            } catch (Exception e) {
                            }

                            try {

                                TextView tvFourTitle = TaskCouponsActivity.this.findViewById(R.id.tv_four_title);
                                String one = tabResp.getTabs().get(1).getContent();
                                TaskCouponsActivity.this.findViewById(R.id.rl_four).setVisibility(StringHelper.isEmpty(one) ? View.GONE : View.VISIBLE);
                                tvFourTitle.setText(tabResp.getTabs().get(1).getName());
                                // Copies the second tab's content to the clipboard and tries to
                                // open WeChat's launcher screen; if that activity cannot be
                                // started, the failure is only logged.
                                TaskCouponsActivity.this.findViewById(R.id.tv_go_weixin_2).setOnClickListener(v -> {
                                    Toast toast = Toast.makeText(TaskCouponsActivity.this, "已复制，请到微信搜索框粘贴并搜索", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP, 0, AppUtils.dip2px(TaskCouponsActivity.this.getApplicationContext(), 200.0F));
                                    toast.show();
                                    AppUtils.copyToClipboard(TaskCouponsActivity.this, one);
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cn);
                                    try {
                                        TaskCouponsActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            } catch (Exception e) {
                            }

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void subscribeSignState() {
        // Asks for the current sign state through the main executor; this runs on first display
        // and again after each return from the sign page.
        AppExecutors.MainExecutor.getInstance()
                .requestSignState(new TaskCouponsResultCallback(this));
    }


    /**
     * Both sign click handlers launch through guideLauncher, so coming back from the sign page
     * triggers onGuideResult.
     */
    private void onSignButtonClick(Intent intent, View v) {
        guideLauncher.launch(intent);
    }

    private void onSignInfoClick(Intent intent, View v) {
        guideLauncher.launch(intent);
    }

    /**
     * Returns null in place of a Unit value and does nothing once the screen is finishing. State 0
     * shows the "not signed" label and any other value shows the done label, but the isSign extra
     * is true only for state 1. Example: state 1 with 3 continuous days shows "已完成" and "(3/7)"
     * and launches with isSign true.
     */
    Unit updateSignView(Integer state, String schemeAction, Integer continueSumDay) {
        if (isFinishing()) {
            return null;
        }
        binding.tvSignStatus.setText(state == 0 ? "去日签" : "已完成");
        binding.tvSignDays.setText("(" + continueSumDay + "/7)");
        Intent signDetailIntent = new Intent();
        signDetailIntent.setPackage(getPackageName());
        // Replaces "birthdayplus" in the action with this app's own scheme string, and setPackage
        // keeps the intent inside this app.
        Uri uri = Uri.parse(schemeAction.replace("birthdayplus", getString(R.string.scheme)));
        signDetailIntent.setData(uri);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target instead of
        // stacking a new one.
        signDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        signDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        signDetailIntent.putExtra("isSign", 1 == state);
        binding.btnSign.setOnClickListener(v -> onSignButtonClick(signDetailIntent, v));
        binding.layoutSignInfo.setOnClickListener(v -> onSignInfoClick(signDetailIntent, v));
        return null;
    }

    /**
     * Runs for any result code, so the sign block is refreshed even when the user backs out.
     */
    private void onGuideResult(ActivityResult result) {
        subscribeSignState();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Tab clicks only move the pager; the label styles follow through onPageSelected.
     */
    private void onUnusedTabClick(View v) {
        binding.viewPager.setCurrentItem(0, true);
    }

    private void onUsedTabClick(View v) {
        binding.viewPager.setCurrentItem(1, true);
    }

    private void onOverdueTabClick(View v) {
        binding.viewPager.setCurrentItem(2, true);
    }

    /**
     * Resets all three labels to the unselected look, then highlights the one at position. A
     * position outside 0 to 2 leaves all three unselected.
     */
    private void updateTabStyles(int position) {
        binding.tvUnused.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        binding.tvUsed.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        binding.tvOverdue.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));

        binding.tvUnused.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left));
        binding.tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle));
        binding.tvOverdue.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right));

        switch (position) {
            case 0:
                binding.tvUnused.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                binding.tvUnused.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left_on));
                break;
            case 1:
                binding.tvUsed.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                binding.tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle_on));
                break;
            case 2:
                binding.tvOverdue.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                binding.tvOverdue.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right_on));
                break;
        }
    }

    private void bindTabClicks() {
        binding.tvUnused.setOnClickListener(this::onUnusedTabClick);
        binding.tvUsed.setOnClickListener(this::onUsedTabClick);
        binding.tvOverdue.setOnClickListener(this::onOverdueTabClick);
    }

    /**
     * Returns one tab that is selected, is not a filter, and has a default order of -1.
     */
    public ArrayList<FilterTabEntity> createFilterTabs() {
        ArrayList<FilterTabEntity> tabs = new ArrayList<>();
        FilterTabEntity tab = new FilterTabEntity();
        tab.setSelected(true);
        tab.setLabel("优惠券");
        tab.setIsFilter(false);
        tab.setDefaultOrder(-1);
        tabs.add(tab);
        return tabs;
    }

    /**
     * Replaces the placeholders with CouponFragment pages for indexes 0, 1 and 2, and sets a fresh
     * adapter so the pager asks for the new pages.
     */
    public void init() {
        fragments = new ArrayList<>();

        couponFragment = CouponFragment.newInstance(0);
        fragments.add(couponFragment);
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(2));

        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);
        TaskCouponsActivity.this.findViewById(R.id.container).setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the login guide started from onCreate: success shows the coupons, and
        // any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showCoupons();
            } else {
                finish();
            }
        }

        // A successful result for request code 0 refreshes the first coupon page by calling its
        // onResume directly.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (couponFragment != null) {
                couponFragment.onResume();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        TaskCouponsActivity.this.setTitle("优惠券");
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            referralCode = uri.getQueryParameter("r");
        }

        binding = ActivityCouponBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Three placeholders match the three tab titles, so the pager has pages before login
        // finishes.
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());

        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);
        // Keeps the tab label styles in step with the page shown, whether the page was reached by
        // a swipe or a tab click.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bindTabClicks();

        // When not logged in, setup stops here. The lucky tabs, sign state, back button and filter
        // tabs are set up only after login on this path. The login result, request code 1, then either builds
        // the real pages through init() or closes the screen.
        if (!MyApplication.getInstance().isLogin()) {
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, GuideForNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return;
        }
        MyApplication.getInstance().setPageType(4);
        showCoupons();
    }

    /** The coupon pages, filter tabs, back button, lucky tabs and sign state of a logged-in user. */
    private void showCoupons() {
        // Relies on binding having been set in onCreate, since init and the steps after it use it.
        TaskCouponsActivity.this.init();
        binding.filterTabView.setTabs(createFilterTabs(), 0, this);

        TaskCouponsActivity.this.findViewById(R.id.backLayout).setOnClickListener(this::onBackClick);

        loadLuckyTabs();

        subscribeSignState();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        // Clears the app-wide refresh flag each time this screen comes to the front.
        MyApplication.getInstance().setRefreshFlag(false);

        TextView go_share = TaskCouponsActivity.this.findViewById(R.id.tv_go_share);
        // Marks the share task as done; nothing in this screen sets the text back.
        if (AccountHelper.hasShared()) {
            go_share.setText("已完成");
        }
    }

    /**
     * Reads the outer fragments list on every call, so it reflects whatever list init has stored.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * With three titles, a placeholder at position 2 gets id 5, while the coupon page at that
         * position gets id 2.
         */
        @Override
        public long getItemId(int position) {
            // Placeholder pages get their own ids so they are not reused for the coupon pages.
            return fragments.get(position) instanceof EmptyFragment ? position + tabTitles.length : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must stay within the three titles, matching the three pages.
            return tabTitles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the item id, so
         * each analytics event is sent when a page is first created, not on every visit.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_unused");
            } else if (position == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_used");
            } else if (position == 2) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_overdue");
            }
            return fragments.get(position);
        }
    }
}
