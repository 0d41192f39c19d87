package com.evlarix.Interlocution.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.PushDialogActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.push.DialogInfo;
import com.evlarix.Interlocution.push.MessageParser;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * A push payload as the Umeng click handler (set up by MyApplication after the privacy agreement) hands it on, or as the Umeng click handler hands it on: parsed by MessageParser, written by Gson
 * under "list" and run by ActionWorker through WorkManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionWorkerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private WorkInfo.State runPush(String custom) throws Exception {
        Data input = new Data.Builder().putString("list", new Gson().toJson(MessageParser.parseMessage(custom))).build();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ActionWorker.class).setInputData(input).build();
        WorkManager.getInstance(app).enqueue(work).getResult().get();
        return WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState();
    }

    @Test
    public void umengClickOnACustomPushRunsItThroughActionWorker() throws Exception {
        AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();
        PushAgent agent = PushAgent.getInstance(app);
        for (int i = 0; i < 200 && agent.getNotificationClickHandler().getClass() == UmengNotificationClickHandler.class; i++) Thread.sleep(10);

        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom")
                        .put("custom", "{\"type\":8,\"extra\":{\"uri\":\"interlocution://messagecenter\"}}")));
        msg.clickOrDismiss = true;
        agent.getNotificationClickHandler().handleMessage(app, msg);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("interlocution://messagecenter", opened.getDataString());
    }

    @Test
    public void pluginPushNotifiesWithItsInstallDialog() throws Exception {
        runPush("{\"type\":4,\"alert\":1,\"msg\":\"New plugin\",\"extra\":{\"type\":0,\"name\":\"cards\",\"desp\":\"Card pack\","
                + "\"pkgName\":\"no.such.plugin\",\"ver\":3}}");
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent dialog = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogInfo info = (DialogInfo) dialog.getSerializableExtra("dialogInfo");
        assertEquals("Card pack", info.getContent());
        assertEquals("立即安装", info.getPositiveName());
    }

    @Test
    public void dialogPushOpensTheDialogWhoseButtonRunsItsAction() throws Exception {
        String action = "{\"type\":8,\"extra\":{\"uri\":\"interlocution://messagecenter\"}}";
        String custom = "{\"type\":5,\"msg\":\"m\",\"extra\":{\"title\":\"New reading\",\"content\":\"Your <b>tarot</b> reading is ready\","
                + "\"positiveName\":\"Open\",\"positiveAction\":" + new Gson().toJson(action) + ",\"negativeName\":\"Later\"}}";
        assertEquals(WorkInfo.State.SUCCEEDED, runPush(custom));

        Intent dialog = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        PushDialogActivity screen = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
        assertEquals("New reading", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RelativeLayout buttons = screen.findViewById(R.id.button_area);
        assertEquals(2, buttons.getChildCount());
        Button open = buttons.findViewWithTag(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Open", open.getText().toString());

        open.performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("interlocution://messagecenter", next.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void workPushRunsItsInnerMessageAsAnotherWorkItem() throws Exception {
        String inner = "{\"type\":7,\"msg\":\"refresh\",\"extra\":{\"action\":\"refresh_orders\",\"intent\":{\"orderId\":42}}}";
        assertEquals(WorkInfo.State.SUCCEEDED, runPush("{\"type\":6,\"extra\":" + new Gson().toJson(inner) + "}"));

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent push = sent.get(sent.size() - 1);
        assertEquals("com.evlarix.Interlocution.action.PUSH", push.getAction());
        assertEquals("refresh_orders", push.getStringExtra("action"));
        assertEquals(42, push.getIntExtra("orderId", 0));
        assertEquals("refresh", push.getStringExtra("msg"));
    }

    @Test
    public void plainPushOpensTheScreenItNames() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, runPush("{\"type\":0,\"activity\":\"SettingPushActivity\"}"));
        Intent screen = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.evlarix.Interlocution.activity.SettingPushActivity", screen.getComponent().getClassName());
    }

    @Test
    public void pushForAnotherVersionDoesNothing() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, runPush("{\"type\":8,\"oper\":1,\"ver\":99999,\"extra\":{\"uri\":\"interlocution://x\"}}"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushWhoseReportedEventCarriesANumberStillRuns() throws Exception {
        runPush("{\"type\":8,\"extra\":{\"uri\":\"interlocution://messagecenter\",\"event\":{\"name\":\"open\",\"params\":{\"rank\":3}}}}");
        assertEquals("interlocution://messagecenter", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void malformedPayloadIsDroppedAndTheWorkStillSucceeds() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, runPush("{\"type\":5,"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void urlPushOpensTheInAppBrowserOrTheSystemOne() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, runPush("{\"type\":2,\"extra\":{\"inter\":1,\"url\":\"https://h5.example/act\"}}"));
        Intent inApp = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.evlarix.Interlocution.activity.WebBrowserActivity", inApp.getComponent().getClassName());
        assertEquals("https://h5.example/act", inApp.getStringExtra("extra"));

        runPush("{\"type\":2,\"extra\":{\"url\":\"https://h5.example/out\"}}");
        Intent outside = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://h5.example/out", outside.getDataString());
    }
}
