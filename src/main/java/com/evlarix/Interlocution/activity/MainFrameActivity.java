/*
 * Runs the app's main screen: a bottom bar of tabs above a container that holds one home fragment
 * per tab, with red dots on some tabs and a draggable floating button. Tabs are numbered 0 home, 1
 * birth, 2 gift, 3 center and 4 divine. Tab clicks, the launching intent or deep link, bus events
 * and the audit-over signal all end in selectTabWithPositions, which redraws the icons and shows
 * the fragment whose mode equals the tab. The dot methods share selectedTab with the tab switch
 * and hide a dot while its tab is current. onCreate binds views and builds the fragments before
 * parseIntent picks the first tab.
 */
package com.evlarix.Interlocution.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ConsultingListResult;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.api.parser.ConsultingListParser;
import com.evlarix.Interlocution.api.parser.ProfileParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.fragment.BaseHomeFragment;
import com.evlarix.Interlocution.fragment.ConsultingFragment;
import com.evlarix.Interlocution.fragment.LiveFragment;
import com.evlarix.Interlocution.fragment.NewCenterFragment;
import com.evlarix.Interlocution.fragment.NewMessageFragment;
import com.evlarix.Interlocution.fragment.QuestionListFragment;
import com.evlarix.Interlocution.utils.ActivityStackUtils;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.LoginManager;
import com.evlarix.Interlocution.utils.StringUtils;
import com.evlarix.Interlocution.utils.TypeIconHelper;
import com.evlarix.Interlocution.view.DragFloatActionButton;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFrameActivity extends MainActionActivity {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Each view field is filled by ButterKnife.bind in onCreate from the id in its annotation and
     * is null before that call; each click handler below uses the same id as the layout it sits
     * on.
     */
    @BindView(2131296549)
    FrameLayout containerLayout;
    @BindView(2131296425)
    ImageView bottomHomeIcon;
    @BindView(2131296426)
    RelativeLayout bottomHomeLayout;
    @BindView(2131296414)
    ImageView bottomBirthIcon;
    @BindView(2131296413)
    ImageView bottomBirthDot;
    @BindView(2131296415)
    RelativeLayout bottomBirthLayout;
    @BindView(2131296412)
    RelativeLayout bottomActivityLayout;
    @BindView(2131296411)
    ImageView bottomActivityIcon;
    @BindView(2131296423)
    ImageView bottomGiftIcon;
    @BindView(2131296422)
    ImageView bottomGiftDot;
    @BindView(2131296424)
    RelativeLayout bottomGiftLayout;
    @BindView(2131296417)
    ImageView bottomCenterIcon;
    @BindView(2131296416)
    ImageView bottomCenterDot;
    @BindView(2131296418)
    RelativeLayout bottomCenterLayout;
    @BindView(2131296427)
    LinearLayout bottomLayout;
    @BindView(2131296421)
    RelativeLayout bottomDivineLayout;
    @BindView(2131296420)
    ImageView bottomDivineIcon;
    @BindView(2131296419)
    ImageView bottomDivineDot;
    /**
     * Tab now on screen. The starting value of -1 matches no tab, so the first
     * selectTabWithPositions call is never skipped, and onAuditFinished sets it back to -1 to
     * force a re-show after rebuilding.
     */
    private int shownTab = -1;
    /**
     * Tab last requested. parseIntent and selectTabWithPositions set it, and the dot methods and
     * loginReceiver read it to decide what to hide or redraw.
     */
    int selectedTab;
    @BindView(2131296693)
    DragFloatActionButton mFloatButton;
    @BindView(2131296762)
    RelativeLayout homeContainer;
    @BindView(2131297380)
    RelativeLayout rlTop;
    /**
     * Sub-page and third-level positions from the intent or deep link. switchFragments hands them
     * to every fragment as item and layout type; -1 means not given.
     */
    int subPosition = -1;
    int thirdPosition = -1;
    /**
     * Filled by initFragments with consult, message and center, plus question list and live only
     * when auditing status is on. Its size is therefore 3 or 5, and parseIntent and
     * onAuditFinished read that size to tell whether a tab-0 fragment exists.
     */
    private final ArrayList<BaseHomeFragment> homeFragments = new ArrayList<>();

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296426})
    public void clickHome() {
        selectTab(0);
        DeepLinkUtils.logUmengEvent(this, "tab_main");
        MyApplication.getInstance().clearNotice(6);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296415})
    public void clickBirth() {
        DeepLinkUtils.logUmengEvent(this, "tab_live");
        selectTab(1);
        AppPrefs.setShowShop(this, false);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296412})
    public void clickActivity() {
        // The activity entry is not a tab. It opens the tag held by TypeIconHelper as a deep link
        // and leaves the selected tab unchanged; an empty or null tag does nothing.
        String tag = TypeIconHelper.getInstance().getTag();
        if (!TextUtils.isEmpty(tag)) {
            DeepLinkUtils.open(this, tag);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296418})
    public void clickCenter() {
        DeepLinkUtils.logUmengEvent(this, "tab_center");
        // The dot is hidden before selecting, so it goes away even when tab 3 is already shown and
        // selectTab returns early.
        bottomCenterDot.setVisibility(View.GONE);

        selectTab(3);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296424})
    public void clickGift() {
        DeepLinkUtils.logUmengEvent(this, "tab_msg");
        // As in clickCenter, the gift dot is cleared whether or not the tab switch actually runs.
        bottomGiftDot.setVisibility(View.GONE);
        selectTab(2);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296421})
    public void clickDivine() {
        DeepLinkUtils.logUmengEvent(this, "tab_chat");
        selectTab(4);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({2131296693})
    public void clickFloatButton() {
        // Compares the stored action with the same two strings setData reacts to and reopens the
        // live room or voice activity. Any other value, null included, does nothing.
        String action = AppPrefs.getAction();
        if ("action_live_min".equals(action)) {
            startActivity(new Intent(this, LiveRoomActivity.class));
        } else if ("action_chat_min".equals(action)) {
            startActivity(new Intent(this, VoiceActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.mainframe_layout);
        ButterKnife.bind(this);
        // The "" + prefix turns the uid into a string whatever its type, before it is used as the
        // crash report user id.
        CrashReport.setUserId("" + MyApplication.getInstance().getAccountInfo().getUid());
        // onAuditOver acts only when the value delivered under this key is the string
        // "autidting_overed" itself.
        LiveEventBusHelper.observeStickyString("autidting_overed", this, this::onAuditOver);
        // init must run before parseIntent, because parseIntent reads homeFragments.size() and
        // ends in a tab switch over those fragments.
        init();
        parseIntent();

        loadUserProfile("" + MyApplication.getInstance().getAccountInfo().getUid());
        // Runs after parseIntent, so updateCenterDot sees the chosen tab and keeps the dot hidden
        // when tab 3 is current.
        if (!AppPrefs.hasLiveFlag()) {
            updateCenterDot();
        }
        // goConsultEvent selects tab 4. PRIVATE_CHAT_RED_DOT sets the gift dot from a count,
        // QUERY_UNREAD_NEWS sets it from hasUnreadMessages(), and logOut goes to the guide screen
        // and finishes.
        LiveEventBusHelper.observeString("goConsultEvent", this, this::selectDivineTab);
        LiveEventBusHelper.observeInt("PRIVATE_CHAT_RED_DOT", this, this::onGiftDotCount);
        LiveEventBusHelper.observeString("QUERY_UNREAD_NEWS", this, this::onGiftDotState);
        LiveEventBusHelper.observeString("logOut", this, this::onGoToGuide);
    }

    /**
     * Called from onResume. Fetches coupons with the arguments 0, 1 and "usable" on the io
     * scheduler. Back on the main thread it shows the center dot when the parsed list's first item
     * exists and tab 3 is not selected. Errors, null data and empty lists leave the dot as it is.
     */
    private void checkConsultDot() {

        ServiceCreator api = new ServiceCreator();

        api.getService()
                .getCoupons(0, 1, "usable")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // The response can arrive after the activity started finishing; in that
                        // case its views are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        ConsultingListParser parser = new ConsultingListParser();

                        ConsultingListResult result = null;
                        try {
                            result = parser.parse(data.toString());
                        } catch (JSONException e) {
                            // A parse failure is rethrown unchecked from the success callback
                            // rather than being handled as an empty list.
                            throw new RuntimeException(e);
                        }
                        if (result != null && result.getItems().size() > 0 && result.getItems().get(0) != null) {

                            AppPrefs.getTarotCouponId();
                            if (selectedTab != 3) {
                                bottomCenterDot.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void loadUserProfile(String uid) {
        // A null uid is sent as an empty string.
        if (uid == null) {
            uid = "";
        }

        ServiceCreator api = new ServiceCreator();
        api.getService()
                .getProfileByUid(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(JsonObject dataBean) {
                        if (isFinishing()) {
                            return;
                        }

                        ProfileEntity dataEntity = null;
                        try {
                            if (dataBean == null) {
                                return;
                            }
                            dataEntity = new ProfileParser().parse(dataBean.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (dataEntity == null) {
                            return;
                        }
                        // The nickname is overwritten only when the profile has one. The country
                        // code is always written, as an empty string when absent, so an earlier
                        // code does not survive a profile without one.
                        if (dataEntity.getNickName() != null) {
                            AppPrefs.setNickname(dataEntity.getNickName());
                        }
                        if (dataEntity.getCountry_code() != null) {
                            AppPrefs.setCountryCode(dataEntity.getCountry_code());
                        } else {
                            AppPrefs.setCountryCode("");
                        }
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        return;
                    }
                });
    }

    /**
     * Picks the starting tab and sub-positions from the launch intent, with later sources winning:
     * the "position" extra (auditing-only status) or else tab 4, then a non-negative "index"
     * extra, then a deep-link "intent" query parameter. Example: position 0 with three fragments
     * becomes 4, since no fragment has mode 0; an index of 2 then overrides that to 2.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // An int extra "type" of 1 is only reported to analytics as a LocalNotification event with
        // type alarm; it plays no part in choosing the tab.
        if (intent.getIntExtra("type", -1) == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
        }
        boolean status = AppPrefs.isAuditingStatusOnly();
        if (status) {
            selectedTab = intent.getIntExtra("position", 0);
            if (selectedTab == 0 && homeFragments.size() == 3) {
                selectedTab = 4;
            }
        } else {
            selectedTab = 4;
        }
        int position2 = intent.getIntExtra("index", -1);
        if (position2 >= 0) {
            selectedTab = position2;
        }

        intent.getIntExtra("index", 0);
        // Both fall back to -1 when the extras are absent, so values from an earlier intent
        // delivered through onNewIntent are not carried over.
        subPosition = intent.getIntExtra("subPosition", -1);
        thirdPosition = intent.getIntExtra("thirdPosition", -1);

        Uri uri = getIntent().getData();
        if (uri != null) {
            // The value is URL-decoded as UTF-8 and read as JSON. For example
            // {"position":2,"subPosition":1} gives tab 2, sub-position 1 and third position -1. A
            // missing position reads as 0, and anything outside 0 to 3, including 4, is reset to
            // 0. If decoding or parsing fails, the error is printed and the earlier choices are
            // kept.
            String intentS = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentS)) {
                try {
                    intentS = URLDecoder.decode(intentS, "utf-8");
                    JSONObject json = new JSONObject(intentS);
                    selectedTab = json.optInt("position");
                    subPosition = json.optInt("subPosition", -1);
                    thirdPosition = json.optInt("thirdPosition", -1);
                    if (selectedTab > 3 || selectedTab < 0) {
                        selectedTab = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Uses the full selection path so the sub-positions reach the fragments. If the chosen tab
        // is already shown, for example on a repeated onNewIntent, nothing changes, not even the
        // sub-positions.
        this.selectTabWithPositions(selectedTab, subPosition, thirdPosition);

    }

    /**
     * Builds the tab fragments and adds them to containerLayout in one transaction. It only
     * appends to homeFragments, so callers must empty the list first. When auditing status is off,
     * the birth and home buttons are hidden and their fragments are not created.
     */
    private void initFragments() {
        boolean status = AppPrefs.isAuditingStatus();
        bottomBirthLayout.setVisibility(status ? View.VISIBLE : View.GONE);
        bottomHomeLayout.setVisibility(status ? View.VISIBLE : View.GONE);

        quinaryHomeFragment = ConsultingFragment.Companion.create();
        secondaryHomeFragment = new NewMessageFragment();
        quaternaryHomeFragment = new NewCenterFragment();
        // Each mode is the tab number that switchFragments matches against: consult 4, message 2
        // and center 3, then question list 0 and live 1 below.
        quinaryHomeFragment.setMode(4);
        secondaryHomeFragment.setMode(2);
        quaternaryHomeFragment.setMode(3);
        homeFragments.add(quinaryHomeFragment);
        homeFragments.add(secondaryHomeFragment);
        homeFragments.add(quaternaryHomeFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removes any BaseHomeFragment the manager already holds, such as ones restored from saved
        // state, so the container never gets two fragments for one tab.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseHomeFragment) {
                transaction.remove(f);
            }
        }
        if (status) {
            primaryHomeFragment = QuestionListFragment.newInstance();
            homeFragments.add(primaryHomeFragment);
            primaryHomeFragment.setMode(0);
            transaction.add(R.id.containerLayout, primaryHomeFragment);
            tertiaryHomeFragment = new LiveFragment();
            tertiaryHomeFragment.setMode(1);
            homeFragments.add(tertiaryHomeFragment);
            transaction.add(R.id.containerLayout, tertiaryHomeFragment);
        }
        transaction.add(R.id.containerLayout, quinaryHomeFragment);
        transaction.add(R.id.containerLayout, secondaryHomeFragment);
        transaction.add(R.id.containerLayout, quaternaryHomeFragment);
        transaction.commit();
    }

    /**
     * On the audit-over value, removes and forgets every current fragment, rebuilds the set for
     * the new auditing status and selects a starting tab; any other value is ignored. It returns
     * null to satisfy the Unit return type of the observer reference.
     */
    private Unit onAuditFinished(String s) {
        if (s.equals("autidting_overed")) {
            // Reset here so that the selectTab below is not skipped when it asks for the tab
            // already shown.
            shownTab = -1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < homeFragments.size(); i++) {
                transaction.remove(homeFragments.get(i));
            }
            transaction.commit();
            homeFragments.clear();
            initFragments();

            // As in parseIntent: with only three fragments there is no mode-0 fragment, so tab 0 falls back to 4.
            selectTab(homeFragments.size() == 3 ? 4 : 0);
        }
        return null;
    }

    private Unit selectDivineTab(String s) {
        selectTab(4);
        return null;
    }

    /**
     * Any positive count shows the gift dot; zero or a negative count hides it.
     */
    private Unit updateGiftDot(Integer count) {
        if (count > 0) {
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else {
            bottomGiftDot.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * The string is ignored; the dot depends only on hasUnreadMessages().
     */
    private Unit updateGiftDotByState(String s) {
        if (hasUnreadMessages()) {
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else {
            bottomGiftDot.setVisibility(View.GONE);
        }
        return null;
    }

    /**
     * Clears the stored app version, opens GuideForNew, then logs out and finishes through
     * LoginManager. setData does the same for login_again.
     */
    private Unit goToGuideLogin(String s) {
        AppPrefs.clearAppVersion(this);

        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);
        LoginManager.logoutAndFinish(this);
        return null;
    }

    /**
     * Redraws the icons for selectedTab without touching the fragments.
     */
    private void refreshTabs() {
        updateBottomIcons(selectedTab);
    }

    /**
     * Each icon takes its selected look only when tab equals its own number. The activity icon
     * always gets false, because it is not a tab.
     */
    private void updateBottomIcons(int tab) {
        TypeIconHelper iconHelper = TypeIconHelper.getInstance();
        iconHelper.setTypeIcon(bottomHomeIcon, tab == 0, "home");
        iconHelper.setTypeIcon(bottomBirthIcon, tab == 1, "birth");
        iconHelper.setTypeIcon(bottomDivineIcon, tab == 4, "divine");
        iconHelper.setTypeIcon(bottomGiftIcon, tab == 2, "gift");
        iconHelper.setTypeIcon(bottomCenterIcon, tab == 3, "center");
        iconHelper.setTypeIcon(bottomActivityIcon, false, "activity");
    }

    /**
     * Every fragment gets path and type as item and layout type, hidden ones included. The
     * fragment whose getMode() equals tab is shown and started; all others are hidden and stopped.
     * A tab with no matching fragment, such as 0 when only three exist, leaves every fragment
     * hidden.
     */
    private void switchFragments(int tab, int path, int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < homeFragments.size(); i++) {
            BaseHomeFragment fragment = homeFragments.get(i);
            fragment.setItemType(path);
            fragment.setLayoutType(type);
            if (fragment.getMode() == tab) {
                transaction.show(fragment);
                fragment.startPageLoad();
            } else {
                transaction.hide(fragment);
                fragment.stopLoading();
            }
        }
        transaction.commit();
    }

    /**
     * Plain tab switch with no sub-positions, passing -1 for both.
     */
    private void selectTab(int tab) {
        selectTabWithPositions(tab, -1, -1);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.person.update");
        filter.addAction("com.evlarix.login");
        registerReceiver(loginReceiver, filter);

        ActivityStackUtils.addActivity(this);
        initFragments();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * The single path for tab changes. If tab is already shown it returns; otherwise it records
     * the tab, redraws the icons, switches fragments and only then marks the tab as shown.
     */
    private void selectTabWithPositions(int tab, int path, int type) {
        // 避免重复跳转
        if (shownTab == tab) {
            return;
        }
        this.selectedTab = tab;
        updateBottomIcons(tab);
        switchFragments(tab, path, type);
        shownTab = tab;
    }

    /**
     * A profile-update broadcast only redraws the icons. A login broadcast refreshes or clears the
     * application state depending on isLoggedIn(), clears the last tarot message, logs a pending
     * exit to analytics once, then redraws the icons and reloads the profile.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (Objects.equals(intent.getAction(), "com.evlarix.person.update")) {
                updateBottomIcons(selectedTab);
            } else if ("com.evlarix.login".equals(intent.getAction())) {
                if (isLoggedIn()) {
                    MyApplication.getInstance().refreshLogin();
                } else {
                    MyApplication.getInstance().clearLocalState();
                }
                AppPrefs.clearLastTarotMsg();

                if (pendingExit) {
                    pendingExit = false;
                    DeepLinkUtils.logUmengEventWithLabel(MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }

                updateBottomIcons(selectedTab);
                loadUserProfile("" + MyApplication.getInstance().getAccountInfo().getUid());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(loginReceiver);
            EventBus.getDefault().unregister(this);
            io.agora.rtc.RtcEngine.destroy();
        } catch (Exception e) {
        }

    }

    /**
     * Shows the center dot unless tab 3 is selected, in which case it is hidden.
     */
    public void updateCenterDot() {
        if (selectedTab == 3) {
            bottomCenterDot.setVisibility(View.GONE);
            return;
        }
        bottomCenterDot.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, which is why maintab_update
     * moves to the UI thread. main_gift and main_birth select tabs 2 and 1. REDDOT_MYCONSULT and
     * BE_ANSWERED show the gift or center dot unless that tab is current.
     */
    @Subscribe
    public void onEvent(EventMessage event) {

        if (event != null && event.getMessage().equals("main_gift")) {
            selectTab(2);
        } else if (event != null && event.getMessage().equals("main_birth")) {
            selectTab(1);
        } else if (event != null && event.getMessage().equals("maintab_update")) {
            runOnUiThread(() -> refreshTabs());
        } else if (event != null && event.getMessage().equals("maintab_update_giftdot")) {
            refreshGiftDot();
        } else if (event != null && event.getMessage().equals("REDDOT_MYCONSULT")) {
            if (selectedTab == 2) {
                return;
            }
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else if (event.getMessage().equals("BE_ANSWERED")) {
            if (selectedTab == 3) {
                return;
            }
            bottomCenterDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because parseIntent reads getIntent(), including its data
        // URI.
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The coupon check runs on every resume, not only at creation.
        checkConsultDot();

    }

    /**
     * Hides the gift dot while tab 2 is current. Otherwise it shows the dot when
     * getNoticeCount(11) is non-zero and hides it on zero.
     */
    public void refreshGiftDot() {
        if (selectedTab == 2) {
            bottomGiftDot.setVisibility(View.GONE);
            return;
        }
        int count = MyApplication.getInstance().getNoticeCount(11);
        if (bottomGiftDot != null) {
            bottomGiftDot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** A push delivered by the FCM service: shown as the push dialog, whose confirm opens the message's link. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPush(event.MessageAction push) {
        com.evlarix.Interlocution.push.DialogInfo info = new com.evlarix.Interlocution.push.DialogInfo();
        info.setTitle(push.getTitle());
        info.setContent(push.getContent());
        info.setPositiveName(getString(R.string.confirm));
        com.evlarix.Interlocution.push.PushMessage open = new com.evlarix.Interlocution.push.PushMessage(8);
        open.setUri(push.getUri());
        info.setPositiveAction(open);
        startActivity(new Intent(this, PushDialogActivity.class).putExtra("dialogInfo", info));
    }

    /**
     * Receives plain String events on the main thread. The two minimise actions show the floating
     * button with a live or phone icon, action_close hides it, and login_again goes to GuideForNew
     * and logs out, as goToGuideLogin does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(String action) {

        if ("action_live_min".equals(action)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(R.drawable.ic_live);
        } else if ("action_chat_min".equals(action)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(R.drawable.ic_phone);
        } else if ("action_close".equals(action)) {
            mFloatButton.setVisibility(View.GONE);
        } else if ("login_again".equals(action)) {
            AppPrefs.clearAppVersion(this);

            Intent intent = new Intent();
            intent.setClass(this, GuideForNew.class);
            startActivity(intent);
            LoginManager.logoutAndFinish(this);
        }
    }

    /**
     * 审核结束
     */
    public Unit onAuditOver(String s) {
        // Given to the sticky observer in onCreate as a method reference; it forwards to
        // onAuditFinished.
        return onAuditFinished(s);
    }

    public Unit onSelectDivine(String s) {
        // Forwards to selectDivineTab, which selects tab 4 whatever the string.
        return selectDivineTab(s);
    }

    /**
     * 刷新礼物小红点
     */
    public Unit onGiftDotCount(Integer count) {
        // Bound to PRIVATE_CHAT_RED_DOT in onCreate.
        return updateGiftDot(count);
    }

    /**
     * 刷新礼物小红点
     */
    public Unit onGiftDotState(String s) {
        // Bound to QUERY_UNREAD_NEWS in onCreate.
        return updateGiftDotByState(s);
    }

    public Unit onGoToGuide(String s) {
        // Bound to the logOut key in onCreate.
        return goToGuideLogin(s);
    }
}
