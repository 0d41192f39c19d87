package com.evlarix.Interlocution.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.PushDialogActivity;
import com.evlarix.Interlocution.activity.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import event.MessageAction;

/** FCM data messages, delivered to the manifest service as Google Play services delivers them, and shown by the app. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final List<MessageAction> posted = new ArrayList<>();

    @Subscribe
    public void onMessage(MessageAction action) {
        posted.add(action);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void deliver(String... keyValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().get();
        service.handleIntent(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dataMessageIsShownOnTheMainScreenAndItsLinkOpens() {
        AppHarness.signIn("13900014001");
        ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class).putExtra("fromStart", true)).setup();
        try {
            Shadows.shadowOf(main.get()).clearNextStartedActivities();
            deliver("title", "Order update", "content", "Your reading is ready", "uri", "interlocution://wallet?intent=%7B%22r%22%3A%22push%22%7D");
            assertEquals("Order update", posted.get(0).getTitle());
            Intent dialog = Shadows.shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
            PushDialogActivity shown = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
            View confirm = shown.getWindow().getDecorView().findViewWithTag(DialogInterface.BUTTON_POSITIVE);
            confirm.performClick();
            Intent link = Shadows.shadowOf(shown).getNextStartedActivity();
            assertEquals("interlocution://wallet?intent=%7B%22r%22%3A%22push%22%7D", link.getDataString());
            List<ResolveInfo> found = shown.getPackageManager().queryIntentActivities(link, 0);
            assertEquals(WalletActivity.class.getName(), found.get(0).activityInfo.name);
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void emptyPayloadOpensTheMessageCenter() {
        deliver();
        assertEquals(1, posted.size());
        assertEquals("通知", posted.get(0).getTitle());
        assertEquals("interlocution://messagecenter", posted.get(0).getUri());
    }

    @Test
    public void newTokenIsStoredWithItsPrefix() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok123");
        assertEquals("google:tok123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("telvito_stat_conf", Context.MODE_PRIVATE).getString("devicetok", null));
    }
}
