package com.evlarix.Interlocution;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evlarix.Interlocution.cache.ImageCacheManager;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.MsgServiceImpl;
import com.evlarix.Interlocution.uikit.NimViewHolderCustom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The older application's setup and IM jobs (top-level MyApplication) and the IM card view it registers. */
@RunWith(RobolectricTestRunner.class)
public class StartOlderAppJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MyApplication olderApp() {
        return AppHarness.olderApplication();
    }

    @Test
    public void olderApplicationSetsUpItsServices() throws Exception {
        AppHarness.signIn("13977700001");
        MyApplication older = olderApp();
        assertSame(older, MyApplication.getInstance());
        assertTrue(ImageCacheManager.getInstance().isReady());
        // the IM kit: links from chat cards go to the app's link handler, the recent list is customised
        assertSame(DensityUtils.class, NimUIKit.getHandUriUtils());
        assertTrue(NimUIKitImpl.getRecentCustomization() instanceof CustomRecentCustomization);
        assertNotNull(NimUIKit.getSessionListener());
        assertTrue(older.isLoggedIn());
    }

    @Test
    public void imLoginTakesTheAccountFromTheServer() throws Exception {
        String[] account = AppHarness.signIn("13977700002");
        AppPrefs.clearNimAccid("accid");
        AppPrefs.clearNimToken("token");
        MyApplication older = olderApp();
        older.refreshNimLogin();
        await(() -> ("u" + account[0]).equals(AppPrefs.getNimAccid()) && !AppPrefs.getNimToken().isEmpty());
        assertEquals("u" + account[0], older.currentAccid);
        // the login itself runs 3 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("u" + account[0], NimUIKit.getAccount());
    }

    @Test
    public void imLoginWaitsForTheSignIn() throws Exception {
        AppHarness.startServer();
        AppPrefs.clearNimAccid("accid");
        MyApplication older = olderApp();
        assertFalse(older.isLoggedIn());
        older.refreshNimLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AppPrefs.getNimAccid().isEmpty());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }

    @Test
    public void incomingMessageMarksTheMessageCounts() throws Exception {
        AppHarness.signIn("13977700003");
        MyApplication older = olderApp();
        assertEquals(0, older.getNoticeCount(13));
        ((MsgServiceImpl) NIMClient.getService(MsgService.class))
                .receiveMessage(MessageBuilder.createTextMessage("u9001", SessionTypeEnum.P2P, "Your reading is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, older.getNoticeCount(11));
        assertEquals(1, older.getNoticeCount(13));
    }

    @Test
    public void avatarTapOpensTheSendersHomePage() throws Exception {
        AppHarness.signIn("13977700004");
        olderApp();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IMMessage message = MessageBuilder.createTextMessage("u9001", SessionTypeEnum.P2P, "hello");
        ((com.netease.nimlib.session.IMMessageImpl) message).setFromAccount("u9001");
        NimUIKit.getSessionListener().onAvatarClicked(chat, message);
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("9001", home.getStringExtra("uid"));
        assertFalse(chat.getPackageManager().queryIntentActivities(home, 0).isEmpty());
        // a tap without a message opens nothing
        NimUIKit.getSessionListener().onAvatarClicked(chat, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(chat).getNextStartedActivity());
        chat.finish();
    }

    /** A chat message whose custom attachment has this JSON, received from the diviner u9001. */
    private static IMMessage customMessage(String json) {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new com.evlarix.Interlocution.uikit.CustomAttachParser());
        return ((MsgServiceImpl) NIMClient.getService(MsgService.class)).receiveCustomMessage("u9001", json);
    }

    @Test
    public void cardMessageShowsTheUsersCardFromTheServer() throws Exception {
        AppHarness.signIn("13977700005");
        // the card of another user of the app
        String[] other = com.evlarix.Interlocution.devserver.DevServer.signUp("13977700015", 2, 1992, 3, 4);
        olderApp();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NimViewHolderCustom holder = new NimViewHolderCustom(new BaseMultiItemFetchLoadAdapter());
        android.view.View card = holder.bind(chat, customMessage("{\"type\":\"card\",\"uid\":" + other[0] + "}"));
        TextView name = card.findViewById(R.id.tv_name);
        await(() -> ("user" + other[0]).contentEquals(name.getText()));
        assertEquals(android.view.View.VISIBLE, card.findViewById(R.id.tv_card).getVisibility());
        assertEquals(android.view.View.GONE, card.findViewById(R.id.tv_loading).getVisibility());
        chat.finish();
    }

    @Test
    public void linkCardOptionIsSentToTheServer() throws Exception {
        String[] account = AppHarness.signIn("13977700006");
        olderApp();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NimViewHolderCustom holder = new NimViewHolderCustom(new BaseMultiItemFetchLoadAdapter());
        android.view.View card = holder.bind(chat, customMessage("{\"type\":\"href\",\"custom_msg\":{\"title\":\"Which topic?\","
                + "\"sub_title\":\"Choose one\",\"options\":[{\"id\":0,\"title\":\"Pick one:\"},{\"id\":7,\"title\":\"Love\"}]}}"));
        android.widget.LinearLayout options = card.findViewById(R.id.optionLayout);
        assertEquals(2, options.getChildCount());
        TextView love = options.getChildAt(1).findViewById(R.id.tvOptionTitle);
        assertEquals("Love", love.getText().toString());
        love.performClick();
        await(() -> ImRoutes.chosenOptions(Integer.parseInt(account[0])).contains(7));
        chat.finish();
    }
}
