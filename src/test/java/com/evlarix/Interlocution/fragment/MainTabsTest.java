package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.AuthCodeActivity;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.NewLoginActivity;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.view.InputCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen's tabs, each opened as the app opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    /** Signs a new phone in through the app's login screens, as a set-up user would have done. */
    private static void signIn(String phone) throws InterruptedException {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, AppHarness.launchIntent("activity.NewLoginActivity")
                .putExtra("fromStart", true).putExtra("fromLogin", true)).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        login.findViewById(R.id.next_button).performClick();
        AuthCodeActivity code = Robolectric.buildActivity(AuthCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // the screen takes the code only once it holds the send's answer (its ticket), which it toasts
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        InputCodeView boxes = code.findViewById(R.id.code_input);
        String sent = DevServer.lastCode(phone);
        for (int i = 0; i < sent.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(sent.substring(i, i + 1));
        }
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        // the login's own audit check has been answered (the last flag it stores)
        await(() -> code.getSharedPreferences("facebookStatus", 0).contains("facebookStatus"));
    }

    private final List<ActivityController<MainFrameActivity>> screens = new ArrayList<>();

    private MainFrameActivity main(Intent extras) {
        Intent intent = AppHarness.launchIntent("activity.MainFrameActivity");
        if (extras != null) intent.putExtras(extras);
        screens.add(Robolectric.buildActivity(MainFrameActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Closes the screens, so they no longer hear the app-wide events of later tests (the audit check's). */
    @After
    public void closeScreens() {
        for (ActivityController<MainFrameActivity> c : screens) c.pause().stop().destroy();
        DevServer.setUnderReview(false);
    }

    /** The main screen with the live tab opened by its button (the sign-in's audit answer has put the screen on tab 0). */
    private MainFrameActivity liveTab() {
        MainFrameActivity a = main(null);
        a.findViewById(R.id.bottomBirthLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the app's delayed work (the IM login waits 3 s) runs as the looper clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 1600);
    }

    private static <T extends Fragment> T tab(MainFrameActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void consultTabListsDivinersAndATapOpensTheHomepage() throws Exception {
        signIn("13700000051");
        MainFrameActivity a = main(null);
        ConsultingFragment consult = tab(a, ConsultingFragment.class);
        assertTrue(consult.isVisible());
        shadowOf(Looper.getMainLooper()).idle();
        DivinerListFragment diviners = (DivinerListFragment) consult.getChildFragmentManager().findFragmentByTag("tab_advisory");
        IRecyclerView list = diviners.getView().findViewById(R.id.recyclerView);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 2);
        layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(list.getHeaderContainer() == null ? 0 : 2);
        assertEquals("Luna", ((android.widget.TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());
        first.itemView.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("homepage", sent.getData().getHost());
        assertTrue(sent.getDataString(), sent.getData().getQueryParameter("intent").contains("9001"));
        // as a device would: the link names the diviner's page, which opens on the diviner it carries
        java.util.List<android.content.pm.ResolveInfo> found = a.getPackageManager().queryIntentActivities(sent, 0);
        assertEquals(1, found.size());
        assertEquals(com.evlarix.Interlocution.activity.MasterDivinationDetailActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void consultTabsDivinationListOpensTheSpreadDetail() throws Exception {
        signIn("13700000052");
        MainFrameActivity a = main(null);
        ConsultingFragment consult = tab(a, ConsultingFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        consult.getView().findViewById(R.id.tarotTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DivineFragment divine = (DivineFragment) consult.getChildFragmentManager().findFragmentByTag("tab_tarot");
        await(() -> divine.getTitles().size() == 2);
        // the pager opens on the last spread type, "Career", which holds one spread
        shadowOf(Looper.getMainLooper()).idle();
        DivineListFragment page = (DivineListFragment) divine.getPages().get(1);
        RecyclerView list = page.getView().findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Career path", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvType)).getText().toString());
        list.getChildAt(0).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.activity.DivineDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(21, sent.getIntExtra("id", -1));
        assertEquals("paizhenTab", sent.getStringExtra("r"));
    }

    @Test
    public void questionTabShowsTheFeedNewestFirst() throws Exception {
        DevServer.setUnderReview(true); // the sign-in's own audit check brings the flag
        signIn("13700000054");
        // the user's question, the newest the server holds, comes first
        int me = com.evlarix.Interlocution.activity.MyApplication.getInstance().getAccountInfo().getUid();
        com.evlarix.Interlocution.devserver.QaRoutes.ask(me, "Will the garden bloom?", 300);
        MainFrameActivity a = main(null);
        QuestionListFragment questions = tab(a, QuestionListFragment.class);
        assertTrue(questions.isVisible());
        IRecyclerView list = questions.getView().findViewById(R.id.listQuestion);
        await(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() >= 2);
        layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(2);
        assertEquals("Will the garden bloom?", ((android.widget.TextView) first.itemView.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("0解答", ((android.widget.TextView) first.itemView.findViewById(R.id.tvReply)).getText().toString());
        first.itemView.performClick();
        assertEquals("不可以偷看别人的问题哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveTabListsTheRoomsAndATapOpensTheRoom() throws Exception {
        DevServer.setUnderReview(true); // the sign-in's own audit check brings the flag
        signIn("13700000055");
        MainFrameActivity a = liveTab();
        LiveFragment live = tab(a, LiveFragment.class);
        assertTrue(live.isVisible());
        await(() -> !live.getChildFragmentManager().getFragments().isEmpty()
                && live.getChildFragmentManager().getFragments().get(0).getView() != null);
        IRecyclerView list = live.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.liveRecyclerView);
        await(() -> list.getIAdapter().getItemCount() == 2);
        layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(2);
        assertEquals("Luna", ((android.widget.TextView) first.itemView.findViewById(R.id.tv_live_name)).getText().toString());
        first.itemView.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("interlocution://liveroom?intent=%7B%22channel%22%3A%22live9001%22%2C%22broadcasterUid%22%3A9001%2C%22rtm_uid%22%3A9001%2C%22liveMode%22%3A2%2C%22role%22%3A2%7D", sent.getDataString());
    }

    @Test
    public void messagesTabShowsRecentChatsWithNamesSummariesAndUnreadCountsAndTheSystemEntry() throws Exception {
        signIn("13700000053");
        com.netease.nimlib.session.MsgServiceImpl im = (com.netease.nimlib.session.MsgServiceImpl)
                com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class);
        MainFrameActivity a = main(null);
        // signed in to IM first: by then the message box the screen's start asked for has come back
        await(() -> com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED);
        a.findViewById(R.id.bottomGiftLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewMessageFragment messages = tab(a, NewMessageFragment.class);
        assertTrue(messages.isVisible());
        // a diviner (IM account "u" + uid) writes, then sends a picture, while the tab is open
        im.receiveMessage(com.netease.nimlib.sdk.msg.MessageBuilder.createTextMessage("u9001",
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, "Hello"));
        im.receiveMessage(com.netease.nimlib.sdk.msg.MessageBuilder.createImageMessage("u9001",
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, new java.io.File("card.jpg"), "card.jpg"));
        RecyclerView recent = messages.getView().findViewById(R.id.home_message_recycler);
        await(() -> recent.getAdapter().getItemCount() == 1);
        layout(messages.getView());
        View row = recent.getChildAt(0);
        assertEquals("[图片]", ((android.widget.TextView) row.findViewById(R.id.home_message_chat_item_content)).getText().toString());
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.home_message_chat_item_count)).getText().toString());
        // the diviner's name, from the profile the IM server holds
        android.widget.TextView name = row.findViewById(R.id.home_message_chat_item_name);
        await(() -> "Luna".contentEquals(name.getText()));

        RecyclerView entries = messages.getView().findViewById(R.id.home_message_chat_recycler);
        // the entries are built when the message-box request answers, which may come after the chats
        await(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() > 0);
        layout(messages.getView());
        entries.getChildAt(0).performClick();
        assertEquals("com.evlarix.Interlocution.activity.SysMsgActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centerTabShowsTheSignedInUserAndOpensTheSettings() throws Exception {
        signIn("13700000056");
        MainFrameActivity a = main(null);
        a.findViewById(R.id.bottomCenterLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewCenterFragment center = tab(a, NewCenterFragment.class);
        assertTrue(center.isVisible());
        int uid = com.evlarix.Interlocution.activity.MyApplication.getInstance().getAccountInfo().getUid();
        android.widget.TextView name = center.getView().findViewById(R.id.tvName);
        await(() -> name.getText().length() > 0);
        assertEquals("user" + uid, name.getText().toString());
        assertEquals("UID：" + uid, ((android.widget.TextView) center.getView().findViewById(R.id.tvUid)).getText().toString());
        center.getView().findViewById(R.id.tvSetting).performClick();
        assertEquals(com.evlarix.Interlocution.activity.MySettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveListStaysEmptyAndShowsTheEmptyViewWhenTheServerFails() throws Exception {
        DevServer.setUnderReview(true); // the sign-in's own audit check brings the flag
        signIn("13700000057");
        // from here every request of the app's client gets a 404
        com.evlarix.Interlocution.net.RetrofitClient.Companion.setBaseUrl(DevServer.url() + "missing/");
        MainFrameActivity a = liveTab();
        LiveFragment live = tab(a, LiveFragment.class);
        await(() -> !live.getChildFragmentManager().getFragments().isEmpty()
                && live.getChildFragmentManager().getFragments().get(0).getView() != null);
        View page = live.getChildFragmentManager().getFragments().get(0).getView();
        await(() -> page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, ((IRecyclerView) page.findViewById(R.id.liveRecyclerView)).getIAdapter().getItemCount());
    }
}
