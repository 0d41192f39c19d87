/*
 * Shows a user's coupons in three swipeable pages and a list of tasks with reward actions.
 * onCreate reads a referrer, installs placeholder pages, and then either sends a logged-out user
 * to login or calls showCoupons. For a logged-out user, the login result is handled in
 * onActivityResult. showCoupons builds the real pages and the task list, then starts the
 * store-mark task request. Each onResume fetches the user and sign status again to update the
 * sign-in rows. Tapping a task runs a chain: ask the server, request and launch the in-app review
 * flow, then claim the reward.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.StoreMarkResponse;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.entity.TaskItem;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.fragment.CouponFragment;
import com.evlarix.Interlocution.fragment.EmptyFragment;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.view.FontTab;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskCouponsActivity extends BaseFragmentActivity {

    /**
     * Pager positions used by the tab clicks; the expired tab at position 2 uses a literal
     * instead.
     */
    private final int usedTabIndex = 1;
    private final int unusedTabIndex = 0;
    /**
     * Static, so the value written by the latest onCreate of any instance is the one
     * loadSignStatus passes on to TarotSignActivity.
     */
    public static String referrer = "";
    String pageName = "TaskCouponsActivity";
    @BindView(R.id.backLayout)
    LinearLayout backLayout;
    @BindView(R.id.fontTab)
    FontTab fontTab;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_avaiable)
    TextView tvAvaiable;
    @BindView(R.id.tv_used)
    TextView tvUsed;
    @BindView(R.id.tv_useless)
    TextView tvUseless;
    @BindView(R.id.rg)
    LinearLayout rg;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_divine)
    TextView tvDivine;
    private TaskAdapter taskAdapter;
    /**
     * Titles for pager positions 0, 1 and 2; the array length, 3, also offsets the placeholder ids
     * in getItemId.
     */
    private String[] tabTitles = new String[]{"未使用", "已使用", "已过期"};
    /**
     * Backing list of CouponPagerAdapter; onCreate fills it with placeholders, and loadFragments
     * replaces it with a new list of coupon pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Kept so onActivityResult can refresh page 0; it stays null until loadFragments runs.
     */
    private CouponFragment firstCouponFragment;
    /**
     * Last parsed sign streak. It is read when a sign row is clicked, so the intent carries the
     * latest value rather than the value at the time the listener was set up.
     */
    private int continuousDays = 0;
    private String sourceName = "taskCoupons";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, because a window feature request fails once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A deep-link URI wins over the extra. Either way the source name is appended, so r=home
        // gives home...taskCoupons; an empty extra is left as it is.
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            referrer = intentUri.getQueryParameter("r") + "..." + sourceName;
        } else {
            referrer = getIntent().getStringExtra("r");
            if (!TextUtils.isEmpty(referrer)) {
                referrer = referrer + "..." + sourceName;
            }
        }
        setContentView(R.layout.coupon_point_layout);
        ButterKnife.bind(this);
        // Three placeholders give the pager an adapter and a page count before login finishes;
        // loadFragments swaps them for the coupon pages.
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step with swipes as well as with tab clicks.
                updateTabs(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setupTabClicks();

        // The task list, store-mark request, back button and divine click are set up in the
        // logged-in branch, or in onActivityResult after a successful login.
        if (!MyApplication.getInstance().isLoggedIn()) {
            final Toast t = Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
            t.show();
            VdsAgent.showToast(t);
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 1 is answered in onActivityResult: RESULT_OK shows the coupons, and any
            // other result closes this screen.
            startActivityForResult(intent, 1);
        } else {
            // Clears the badge with index 4 before showing the coupons.
            MyApplication.getInstance().clearDot(4);
            showCoupons();
        }
    }

    /** The coupon pages, task list, back button, store mark and divine click of a logged-in user. */
    private void showCoupons() {
        // Replacing the placeholders first means the pager shows coupon pages before any network
        // request begins.
        loadFragments();
        fontTab.setTabs(buildTaskList(),
                0, this);
        findViewById(R.id.backLayout).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
        // The adapter must exist before loadStoreMark runs, because its callback writes into it.
        setupRecyclerView();
        loadStoreMark();
        setupDivineClick();
    }

    private void setupDivineClick() {
        tvDivine.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Opens the embedded browser on a fixed web page; no login state is passed from here.
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            String url = "https://web.example/user/login?redirect=https%3A%2F%2Fweb.example%2FaskPosts%2Fabroad%2Finvite";
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        taskAdapter = new TaskAdapter();
        mRecyclerView.setAdapter(taskAdapter);
    }

    private void loadSignStatus() {
        // Fetches the current user first, then uses its uid and token for the sign-status request;
        // errors from both steps are dropped silently.
        CallbackRegistry.getInstance().requestUserInfo(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(SignedInUser userInfo2) {
                // Callbacks can arrive after the activity closes, so each stage stops if the
                // activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (null == userInfo2) {
                    return;
                }
                ApiClient.getSignStatus(userInfo2.getUid(), userInfo2.getToken(), new ApiCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onComplete(int id, Object result) {
                        handleSignStatus(id, (ApiResponse) result);
                    }

                    void handleSignStatus(int id, ApiResponse result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (null == result) {
                            return;
                        }
                        try {
                            // If parsing fails, the previous streak is kept; it starts at 0.
                            int numDay = Integer.parseInt(result.getString("continuous_days"));
                            continuousDays = numDay;
                        } catch (Exception ignore) {
                        }


                        // Both sign rows share one intent, and each click writes the current
                        // streak into it before starting it.
                        Intent intent = new Intent(TaskCouponsActivity.this, TarotSignActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("r", referrer);

                        String status1 = result.getString("status");

                        TextView tvGoSign = findViewById(R.id.tv_go_sign);
                        // Status 0 means not signed and 1 means signed; any other value leaves
                        // both the label and the isSign extra unset.
                        if ("0".equals(status1)) {
                            intent.putExtra("isSign", false);
                            tvGoSign.setText("去日签");
                        } else if ("1".equals(status1)) {
                            intent.putExtra("isSign", true);
                            tvGoSign.setText("已完成");
                        }

                        findViewById(R.id.rl_first).setOnClickListener(v -> {
                            VdsAgent.lambdaOnClick(v);
                            intent.putExtra("signDay", continuousDays);
                            startActivity(intent);
                        });
                        findViewById(R.id.rl_second).setOnClickListener(v -> {
                            VdsAgent.lambdaOnClick(v);
                            intent.putExtra("signDay", continuousDays);
                            startActivity(intent);
                        });
                        final TextView textView = findViewById(R.id.tv_first_progress);
                        // Shows progress out of seven, so a streak of 3 gives (3/7).
                        textView.setText("(" + continuousDays + "/7)");
                    }

                    @Override
                    public void onException(ApiException e) {

                    }
                });
            }
        });
    }

    /**
     * Returns one checked entry for the font tab, with type -1 and the question coupon title; the
     * loop runs exactly once.
     */
    public ArrayList<CouponItem> buildTaskList() {
        ArrayList<CouponItem> tasks = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            CouponItem couponItem = new CouponItem();
            couponItem.setChecked(true);
            couponItem.setTitle(getResources().getString(R.string.question_coupon));
            couponItem.setShowPoint(false);
            couponItem.setType(-1);
            tasks.add(couponItem);
        }


        return tasks;
    }

    private void setupTabClicks() {
        tvAvaiable.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Animated switch; onPageSelected then updates the tab colors.
            pager.setCurrentItem(unusedTabIndex, true);

        });
        tvUsed.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            pager.setCurrentItem(usedTabIndex, true);

        });
        tvUseless.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            pager.setCurrentItem(2, true);
        });


    }

    /**
     * Resets all three tabs to unselected, then highlights the tab at index i; an index outside 0
     * to 2 leaves no tab highlighted.
     */
    private void updateTabs(int i) {
        tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        tvUsed.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        tvUseless.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));

        tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable
                .round_yellow_left));
        tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle));
        tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right));
        switch (i) {
            case 0:
                tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .round_yellow_left_on));

                break;
            case 1:
                tvUsed.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .round_yellow_middle_on));
                break;
            case 2:
                tvUseless.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable
                        .round_yellow_right_on));
                break;
        }

    }

    public void loadFragments() {
        // Creates a new list rather than clearing the old one; the new adapter reads this field
        // whenever it is asked for pages.
        fragments = new ArrayList<>();
        firstCouponFragment = CouponFragment.newInstance(0);
        fragments.add(firstCouponFragment);
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(2));
        // A fresh adapter makes the pager re-read the page count and item ids, so the coupon pages
        // replace the placeholders.
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        View fragment = findViewById(R.id.container);
        // Hides the container once the coupon pages are in place.
        fragment.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fragment, View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showCoupons();
            } else {
                finish();
            }
        }

        // A successful result for request code 0 reloads the first coupon page by calling its
        // onResume directly.
        if (resultCode == RESULT_OK &&
                requestCode == 0) {
            if (null != firstCouponFragment) {
                firstCouponFragment.onResume();
            }

        }
    }


    /**
     * A null result is ignored. taskAdapter exists here because setupRecyclerView runs before this
     * is called.
     */
    private void loadStoreMark() {
        // Fetches the tasks for the store-mark key and hands the list to the task adapter; errors
        // are ignored.
        ApiClient.getTaskList("foreign_app_store_mark", new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int id, Object result) {
                handleStoreMark(id, (StoreMarkResponse) result);
            }

            void handleStoreMark(int id, StoreMarkResponse result) {
                if (isFinishing()) {
                    return;
                }
                if (null == result) {
                    return;
                }
                List<TaskItem> items = result.getTasks();
                taskAdapter.setItems(items);
            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        MyApplication.getInstance().setInBackground(false);
        // Runs on every resume, so the sign labels and the streak refresh after returning from the
        // sign screen.
        loadSignStatus();
        TextView tvGoShare = findViewById(R.id.tv_go_share);
        // Only marks the share row as done; this code never sets it back to another text.
        if (PrefUtils.isShareDone()) {
            tvGoShare.setText("已完成");

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    private void showReviewDialog() {
        // Confirmation path used when a task title is tapped; the receive button skips it.
        DialogHelper.Companion.showConfirmDialog(this, "", () -> startReview());
    }

    private void startReview() {
        requestReviewFlow();
    }

    private void requestReviewFlow() {
        // Argument 0 asks the server first. If it answers with status 1, its message is shown as a
        // toast; otherwise the review flow runs.
        ApiClient.requestStoreMarkReward(0, new ApiCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int id, Object result) {
                handleResponse(id, (ApiResponse) result);
            }

            void handleResponse(int id, ApiResponse result) {
                if (isFinishing()) {
                    return;
                }
                if (null == result) {
                    return;
                }
                if ("1".equals(result.getString("status"))) {
                    showToast(result.getString("msg"));

                } else {
                    ReviewManager manager = ReviewManagerFactory.create(TaskCouponsActivity.this);
                    // The review flow needs a ReviewInfo from this asynchronous request before it
                    // can be launched.
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener((Task<ReviewInfo> task) -> {
                        launchReview(manager, task);
                    });
                }
            }

            private void launchReview(ReviewManager manager, Task task) {
                // A failed request ends the chain without a reward call.
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(TaskCouponsActivity.this, reviewInfo);
                    flow.addOnCompleteListener((Task<Void> task2) -> {
                        onReviewLaunched(task2);
                    });
                }
            }

            private void onReviewLaunched(Task task) {
                // The reward is claimed once the launch task completes; the task result does not
                // say whether a review was written.
                if (task.isComplete()) {
                    requestRewardAfterReview();
                }
            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    private void requestRewardAfterReview() {

        // Argument 1 claims the reward. The loading view shown in onPreExecute is hidden on both
        // success and exception, before the finishing check, so it does not stay on screen.
        ApiClient.requestStoreMarkReward(1, new ApiCallback() {
            @Override
            public void onPreExecute() {
                showLoading("");
            }

            @Override
            public void onComplete(int id, Object result) {
                handleResponse(id, (ApiResponse) result);
            }

            private void handleResponse(int id, ApiResponse result) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (null == result) {
                    return;

                }
                // Only status 1 shows the message; other statuses give no feedback.
                if ("1".equals(result.getString("status"))) {
                    showToast(result.getString("msg"));
                }
            }


            @Override
            public void onException(ApiException e) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                // Shows the exception message as a toast.
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Pages come from the fragments field at call time, so the adapter serves whichever list the
     * field holds when the pager asks.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Logs an analytics event each time the pager asks for a page, which happens when a
            // page fragment is created rather than every time it is viewed.
            if (position == 0) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_unused");
            } else if (position == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_used");
            } else if (position == 2) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_overdue");
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Example: a placeholder at position 1 gets id 4, while a coupon page at position 1 gets
         * id 1.
         */
        @Override
        public long getItemId(int position) {
            // Placeholder pages get their own ids so they are not reused for the coupon pages.
            return fragments.get(position) instanceof EmptyFragment ? position + tabTitles.length : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions must stay within 0 to 2 to match tabTitles.
            return tabTitles[position];
        }
    }

    /**
     * Rows of server tasks; each row's button and title start the review-and-reward chain.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
        private List<TaskItem> items = new ArrayList<>();

        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            TaskItem taskItem = items.get(position);

            holder.titleView.setText(taskItem.getTitle());


            // The receive button starts the server check and the review flow at once, with no
            // confirmation.
            holder.receiveButton.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                requestReviewFlow();
            });

            holder.titleView.setOnClickListener((View v) -> {
                VdsAgent.lambdaOnClick(v);
                showReviewDialog();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public void setItems(List<TaskItem> items) {
            // Stores the given list without copying it and redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Caches the title and receive views of one row.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView receiveButton;

            public TaskViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                receiveButton = itemView.findViewById(R.id.tv_go_receive);
            }
        }
    }
}
