package com.evlarix.Interlocution.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.List;

import event.MessageAction;

/** FCM data messages, delivered to the manifest service as Google Play services delivers them. */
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
    public void dataMessageIsPostedToTheApp() {
        deliver("title", "Order update", "content", "Your reading is ready", "uri", "interlocution://chat?id=7");
        assertEquals(1, posted.size());
        assertEquals("Order update", posted.get(0).getTitle());
        assertEquals("Your reading is ready", posted.get(0).getContent());
        assertEquals("interlocution://chat?id=7", posted.get(0).getUri());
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
