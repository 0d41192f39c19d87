/*
 * Runs the app's main screen: a bottom bar of tabs, each click showing one of five tab fragments
 * stacked in one container and hiding the rest. The starting tab comes from the launching intent's
 * extras, from an optional URL-encoded JSON in its data URI, or from a one-time guide overlay.
 * Every path reaches selectTabWithSub, which updates the icons and fragment visibility together
 * and records the last tab. A broadcast receiver, EventBus subscribers and LiveBus observers feed
 * outside events back in: login changes, red dots, the floating return button, audit completion
 * and deferred share routes. onCreate must bind views and build the fragments before handleIntent
 * selects a tab.
 */
package com.evlarix.Interlocution;

import kotlin.Unit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.entity.UserInfo;
import com.evlarix.Interlocution.fragment.BaseHomeFragment;
import com.evlarix.Interlocution.fragment.ChatFragment;
import com.evlarix.Interlocution.fragment.DivineFragment;
import com.evlarix.Interlocution.fragment.NewCenterFragment;
import com.evlarix.Interlocution.fragment.NewHomeFragment;
import com.evlarix.Interlocution.fragment.QuestionListFragment;
import com.evlarix.Interlocution.utils.ActivityUtils;
import com.evlarix.Interlocution.utils.ActivityUtils2;
import com.evlarix.Interlocution.utils.AppSingletons;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.utils.LiveBus;
import com.evlarix.Interlocution.utils.PrefUtils;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.GuideActivity;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.TabManager;
import com.evlarix.Interlocution.utils.ThemeUtils;
import com.evlarix.Interlocution.utils.login.FacebookLoginManager;
import com.evlarix.Interlocution.view.DragFloatActionButton;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.RtcEngine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Hosts the tab fragments and keeps the bottom bar, the badge dots and the floating button in step
 * with the selected tab.
 */
public class MainFrameActivity extends MainActionActivity {
    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    @BindView(R.id.bottomHomeIcon)
    ImageView bottomHomeIcon;
    @BindView(R.id.bottomHomeLayout)
    RelativeLayout bottomHomeLayout;
    @BindView(R.id.bottomBirthIcon)
    ImageView bottomBirthIcon;
    @BindView(R.id.bottomBirthDot)
    ImageView bottomBirthDot;
    @BindView(R.id.bottomBirthLayout)
    RelativeLayout bottomBirthLayout;
    @BindView(R.id.bottomActivityLayout)
    RelativeLayout bottomActivityLayout;
    @BindView(R.id.bottomActivityIcon)
    ImageView bottomActivityIcon;
    @BindView(R.id.bottomGiftIcon)
    ImageView bottomGiftIcon;
    @BindView(R.id.bottomGiftDot)
    ImageView bottomGiftDot;
    @BindView(R.id.bottomGiftLayout)
    RelativeLayout bottomGiftLayout;
    @BindView(R.id.bottomCenterIcon)
    ImageView bottomCenterIcon;
    @BindView(R.id.bottomCenterDot)
    ImageView bottomCenterDot;
    @BindView(R.id.bottomCenterLayout)
    RelativeLayout bottomCenterLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.float_action_button)
    DragFloatActionButton mFloatButton;
    private final String logTag = "mainFrame";

    /**
     * Tab index now shown: 0 home, 1 birth, 2 gift, 3 center, 4 divine. The badge handlers read it
     * to avoid lighting the dot of the tab already open.
     */
    int currentPosition;
    /**
     * Tab index last passed through selectTabWithSub, or -1 when none has been. Selecting a tab
     * equal to this is ignored, so resetting it to -1 forces the next selection to run.
     */
    private int lastPosition=-1;
    /**
     * Sub-tab and third-level positions taken from the launching intent or URI and passed to the
     * fragments. -1 means none.
     */
    int subPosition=-1;
    int thirdPosition=-1;
    /**
     * Stored in an order (question, home, divine, chat, center) unlike the tab indices. Code that
     * looks fragments up goes by each fragment's getTabIndex, not by list position.
     */
    private ArrayList<BaseHomeFragment> fragments = new ArrayList<>();
    @BindView(R.id.bottomDivineLayout)
    RelativeLayout bottomDivineLayout;
    @BindView(R.id.bottomDivineIcon)
    ImageView bottomDivineIcon;
    @BindView(R.id.bottomDivineDot)
    ImageView bottomDivineDot;
    @BindView(R.id.homeContainer)
    RelativeLayout homeContainer;

    /**
     * Handles the two custom actions registered in registerListeners. Both redraw the tab icons,
     * since icon choice can depend on the user's state.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(logTag, "onReceive: ");
            if (intent.getAction().equals("com.evlarix.person.update")) {
                updateTabIcons(currentPosition);
            } else if (intent.getAction().equals("com.evlarix.login")) {
                // Picks between refreshing the app-wide login and logging out of the IM session,
                // based on the login state after the change.
                if (isLoggedIn()) {
                    MyApplication.getInstance().refreshLogin();
                } else {
                    MyApplication.getInstance().logoutNim();
                }
                PrefUtils.onLoginChanged();
                // One-shot flag: the analytics event is sent only for the first login broadcast
                // after the flag was set, then cleared.
                if (shouldReportLogin) {
                    shouldReportLogin = false;
                    DensityUtils.logUmengEventWithLabel((Context) MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }
                updateTabIcons(currentPosition);
                // Fetches the profile again so the saved primary and extra info match the account
                // that just logged in or out.
                loadUserInfo(MyApplication.getInstance().getCurrentUser().getUid() + "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and window features are set before super.onCreate and setContentView, because
        // requestFeature throws once content has been added.
        setTheme(ThemeUtils.getThemeId(MainFrameActivity.this.getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_home_bg)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.layout_main);
        // Must run before registerListeners and handleIntent, which touch bottomBirthLayout and
        // homeContainer and would hit null fields otherwise.
        ButterKnife.bind(this);
        CrashReport.setUserId(MyApplication.getInstance().getCurrentUser().getUid() + "");
        AppSingletons instance = AppSingletons.INSTANCE;
        // When the audit-finished message arrives, the whole fragment set is rebuilt and the
        // screen returns to tab 0.
        LiveBus.subscribe("autidting_overed", this, s -> onAuditFinished(s));
        // Builds the fragments here, so handleIntent, which runs next, has fragments to show and
        // hide.
        registerListeners();
        handleIntent();
        loadUserInfo(MyApplication.getInstance().getCurrentUser().getUid() + "");
        // Share routes are opened after a short delay rather than at once.
        LiveBus.observe("share", this, s -> shareDelayed(s));
    }

    /**
     * Returns Unit because it is used as a Kotlin lambda. Only the exact string "autidting_overed"
     * triggers the rebuild.
     */
    private Unit onAuditFinished(String s) {
        AppSingletons instance = AppSingletons.INSTANCE;
        if (s.equals("autidting_overed")) {
            // Without this reset, selectTab(0) would be ignored when tab 0 was already current,
            // leaving all the new fragments unshown.
            lastPosition = -1;
            // Removes the current fragment instances before initFragments adds fresh ones.
            // Clearing the list keeps the old ones out of later show/hide passes.
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                trans.remove(fragments.get(i));
            }
            trans.commit();
            fragments.clear();
            initFragments();
            selectTab(0);
        }
        return null;
    }

    private Unit shareDelayed(String s) {
        // The Handler is created on the calling thread's looper, so the route opens on that thread
        // about 200 ms later.
        new Handler().postDelayed(() -> openShareRoute(s), 200);
        return null;
    }

    private void openShareRoute(String s) {
        DensityUtils.openRoute(this, s);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent reads the new extras. Because of the
        // lastPosition guard, an intent naming the tab already shown does not re-run
        // showSelectedFragment, so its sub positions are not applied.
        setIntent(intent);
        handleIntent();
    }

    private void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.person.update");
        filter.addAction("com.evlarix.login");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        ActivityUtils2.init(this);
        initFragments();
        // Any exception from registering, for example a second registration of the same
        // subscriber, is swallowed so startup continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

    }


    /**
     * Receives plain string events on the main thread. The first three toggle the floating return
     * button's visibility and icon. "login_again" clears the stored login, opens GuideActivity and
     * finishes every activity through ActivityUtils.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(String event) {
        if ("action_live_min".equals(event)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(R.drawable.ic_back_live);
        } else if ("action_chat_min".equals(event)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(R.drawable.ic_back_chat);
        } else if ("action_close".equals(event)) {
            mFloatButton.setVisibility(View.GONE);
        } else if ("action_live".equals(event)) {
            selectTab(0);
        } else if ("login_again".equals(event)) {
            PrefUtils.clearLogin(this);
            Intent intent = new Intent();
            intent.setClass(this, GuideActivity.class);
            startActivity(intent);
            ActivityUtils.finishAll(this);
        }
    }

    /**
     * Handles keyed ApiResponse events. The tab refresh is posted to the UI thread because this
     * subscriber has no thread mode and runs on the poster's thread.
     */
    @Subscribe
    public void onEvent(ApiResponse response) {
        if (response != null && response.getKey().equals("maintab_update")) {
            runOnUiThread(() -> refreshTabs());
        } else if (response != null && response.getKey().equals("maintab_update_giftdot")) {
            updateGiftDot();
        } else if (response != null && response.getKey().equals("REDDOT_MYCONSULT")) {
            // A red dot is not shown for the tab already open (2 for gift, 3 for center). Clicking
            // that tab later hides the dot again.
            if (currentPosition == 2) return;
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else if (response.getKey().equals("BE_ANSWERED")) {
            if (currentPosition == 3) return;
            bottomCenterDot.setVisibility(View.VISIBLE);
        }
    }

    private void refreshTabs() {
        updateTabIcons(currentPosition);
    }

    /**
     * Resolves the starting tab in order of priority. "index" beats "position", and a URI "intent"
     * JSON overrides both. The guide overlay only applies when no index was given. After selecting
     * the tab, it opens an IM chat if the launch carried a notification payload.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent.getIntExtra("type", -1) == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
        }
        // Example: extras position=2, index=-1 and no URI select tab 2. Adding index=3 selects tab
        // 3 instead.
        currentPosition = intent.getIntExtra("position", 0);
        int subP = intent.getIntExtra("index", -1);
        if (subP >= 0) {
            currentPosition = subP;
        } else if (PrefUtils.getHomeGuideCount() != 0) {
            if (PrefUtils.isHomeGuideEnabled()) {
                PrefUtils.setHomeGuideEnabled(false);
                homeContainer.setVisibility(View.VISIBLE);
                currentPosition = 1;
            }
        }
        subPosition = intent.getIntExtra("subPosition", -1);
        thirdPosition = intent.getIntExtra("thirdPosition", -1);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // the "intent" query parameter carries the tab positions as URL-encoded JSON
            String content = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(content)) {
                try {
                    content = URLDecoder.decode(content, "utf-8");
                    JSONObject json = new JSONObject(content);
                    // optInt without a default yields 0 when "position" is absent, so a JSON
                    // lacking it lands on tab 0.
                    currentPosition = json.optInt("position");
                    subPosition = json.optInt("subPosition", -1);
                    thirdPosition = json.optInt("thirdPosition", -1);
                    // Only 0 to 3 are accepted here, so a URI cannot open tab 4. Example: position
                    // 7 or -2 becomes 0.
                    if (currentPosition > 3 || currentPosition < 0) {
                        currentPosition = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        selectTabWithSub(currentPosition, subPosition, thirdPosition);
        ArrayList serializable = (ArrayList) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (serializable != null && serializable.size() > 0) {
            Intent i = new Intent();
            i.setData(Uri.parse("interlocution://imchat"));
            i.putExtra("account", ((IMMessage) serializable.get(0)).getSessionId());
            DefaultP2PSessionCustomization defaultP2PSessionCustomization = new DefaultP2PSessionCustomization();
            i.putExtra("customization", defaultP2PSessionCustomization);
            // CLEAR_TOP with SINGLE_TOP reuses an existing chat screen above this one instead of
            // stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    /**
     * Creates a new instance of each of the five tab fragments and gives each a fixed tab index.
     * It then removes any BaseHomeFragment the fragment manager still holds, such as those
     * restored after process recreation, and adds the new ones in one transaction.
     */
    private void initFragments() {
        bottomBirthLayout.setVisibility(View.VISIBLE);
        homeFragment = NewHomeFragment.newInstance();
        questionFragment = QuestionListFragment.newInstance();
        chatFragment = ChatFragment.newInstance();
        centerFragment = NewCenterFragment.newInstance();
        divineFragment = DivineFragment.newInstance();
        // These indices are what showSelectedFragment and updateTabIcons match against, so they
        // must agree with the numbers the click handlers pass to selectTab.
        homeFragment.setTabIndex(0);
        questionFragment.setTabIndex(1);
        chatFragment.setTabIndex(2);
        centerFragment.setTabIndex(3);
        divineFragment.setTabIndex(4);
        fragments.add(questionFragment);
        fragments.add(homeFragment);
        fragments.add(divineFragment);
        fragments.add(chatFragment);
        fragments.add(centerFragment);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Without this removal, restored fragments would stay in the container alongside the new
        // ones and be neither shown nor hidden by later tab switches.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseHomeFragment) {
                trans.remove(f);
            }
        }
        trans.add(R.id.container_layout, homeFragment);
        trans.add(R.id.container_layout, questionFragment);
        trans.add(R.id.container_layout, divineFragment);
        trans.add(R.id.container_layout, chatFragment);
        trans.add(R.id.container_layout, centerFragment);

        // Asynchronous commit. All five fragments are added visible until the first
        // showSelectedFragment hides the unselected ones.
        trans.commit();
    }


    /**
     * Each tab click handler resets the status bar colour for its tab, selects the tab, and sends
     * its analytics events. The home tab also clears notice type 6.
     */
    @OnClick(R.id.bottomHomeLayout)
    public void clickHome() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_home_bg)
                .keyboardEnable(true)
                .init();
        selectTab(0);
        reportTabClick("tab_main");
        reportPage("store");
        MyApplication.getInstance().clearNotice(6);
        updateResources();
    }

    @OnClick(R.id.bottomBirthLayout)
    public void clickBirth() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        reportTabClick("tab_birth");
        reportPage("birth");
        selectTab(1);
        PrefUtils.setBirthNew(this, false);
        updateResources();
    }

    /**
     * Does not change tabs. It only opens the configured activity URL, and does nothing when that
     * URL is empty.
     */
    @OnClick(R.id.bottomActivityLayout)
    public void clickActivity() {
        String url = TabManager.getInstance().getActivityUrl();
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
        updateResources();
    }

    @OnClick(R.id.bottomDivineLayout)
    public void clickDivine() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        DensityUtils.logEvent((Context) this, "zhanbutab");
        selectTab(4);
        updateResources();
    }

    @OnClick(R.id.bottomGiftLayout)
    public void clickGift() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.purple_dark)
                .keyboardEnable(true)
                .init();
        reportTabClick("tab_gift");
        bottomGiftDot.setVisibility(View.GONE);
        selectTab(2);
        updateResources();
    }

    @OnClick(R.id.bottomCenterLayout)
    public void clickCenter() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_1d1f4a)
                .keyboardEnable(true)
                .init();
        reportTabClick("tab_center");
        reportPage("uc");
        bottomCenterDot.setVisibility(View.GONE);
        selectTab(3);
        updateResources();
    }

    /**
     * Chooses the screen from the saved float action, not from the icon now shown. Any other
     * stored value does nothing.
     */
    @OnClick(R.id.float_action_button)
    public void clickFloatButton() {
        String label = PrefUtils.getFloatAction();
        if ("action_live_min".equals(label)) {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            startActivity(intent);
        } else if ("action_chat_min".equals(label)) {
            Intent intent = new Intent(this, VoiceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Dismisses the guide overlay shown by handleIntent.
     */
    @OnClick(R.id.homeContainer)
    public void clickDisappear() {
        homeContainer.setVisibility(View.GONE);
    }

    /**
     * On the gift tab the dot is always hidden. Elsewhere it follows notice type 11: a count of 0
     * hides it, any other count shows it.
     */
    public void updateGiftDot() {
        if (currentPosition == 2) {
            bottomGiftDot.setVisibility(View.GONE);
            return;
        }
        int count = MyApplication.getInstance().getNoticeCount(11);
        if (bottomGiftDot != null) {
            bottomGiftDot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Single entry point for tab changes. It returns early if the tab equals lastPosition, so
     * repeated clicks on the open tab skip the fragment transaction.
     */
    private void selectTabWithSub(int position, int sub, int third) {
        if (lastPosition == position) return;
        currentPosition = position;
        updateTabIcons(position);
        showSelectedFragment(position, sub, third);
        lastPosition = position;
    }

    private void selectTab(int position) {
        selectTabWithSub(position, -1, -1);
    }

    /**
     * The sub and third positions are set on every fragment, not only the one shown. Each fragment
     * is shown or hidden by comparing its own tab index with the position, and gets onTabShow or
     * onTabHide on every switch.
     */
    private void showSelectedFragment(int position, int sub, int third) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseHomeFragment fragment = fragments.get(i);
            fragment.setSubPosition(sub);
            fragment.setThirdPosition(third);
            if (fragment.getTabIndex() == position) {
                trans.show(fragment);
                fragment.onTabShow();
            } else {
                trans.hide(fragment);
                fragment.onTabHide();
            }
        }
        trans.commit();
    }

    /**
     * Exactly one icon gets the selected state for positions 0 to 4. The activity icon is always
     * drawn unselected, since that tab only opens a URL.
     */
    private void updateTabIcons(int position) {
        TabManager tm = TabManager.getInstance();
        tm.setTabIcon(bottomHomeIcon, position == 0, "home");
        tm.setTabIcon(bottomBirthIcon, position == 1, "birth");
        tm.setTabIcon(bottomDivineIcon, position == 4, "divine");
        tm.setTabIcon(bottomGiftIcon, position == 2, "gift");
        tm.setTabIcon(bottomCenterIcon, position == 3, "center");
        tm.setTabIcon(bottomActivityIcon, false, "activity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown shares one try block, so an exception in any step skips every step after
        // it, including unregistering the receiver and EventBus.
        try {
            PrefUtils.setCurrentState("");
            FacebookLoginManager.getInstance().release();
            unregisterReceiver(receiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().refreshUserData();
            RtcEngine.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending share route saved elsewhere is opened on the next resume, then cleared so it
        // opens only once.
        if (!TextUtils.isEmpty(PrefUtils.getPendingShare())) {
            DensityUtils.openRoute(MainFrameActivity.this, PrefUtils.getPendingShare());
            PrefUtils.setPendingShare("");
        }
    }

    /**
     * A null id is sent as an empty string. The response updates the stored primary and extra user
     * info, and failures are ignored.
     */
    private void loadUserInfo(String userId) {
        if (userId == null) {
            userId = "";
        }
        ApiClient.getUserInfo(userId, new ApiCallback<UserInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int statusCode, UserInfo data) {
                // Skips the update when the activity is closing or the response has no body.
                if (isFinishing() || data == null) {
                    return;
                }
                if (data.getPrimaryInfo() != null) {
                    PrefUtils.savePrimaryInfo(data.getPrimaryInfo());
                }
                if (data.getExtraInfo() != null) {
                    PrefUtils.saveExtraInfo(data.getExtraInfo());
                } else {
                    // An absent extra info is saved as empty, so data from a previous account does
                    // not remain.
                    PrefUtils.saveExtraInfo("");
                }
            }

            @Override
            public void onException(ApiException exception) {
            }
        });
    }
}
