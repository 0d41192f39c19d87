package com.evlarix.Interlocution.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.AppUpdateActivity;
import com.evlarix.Interlocution.api.LiveRecommendResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import eventbus.LiveEventHelper;

/** The background workers as the app queues them (install tracking, live recommendation, update progress), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TrackWorkerTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        com.evlarix.Interlocution.AppHarness.startServer();
    }

    private void run(Class<? extends androidx.work.ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager.getInstance(app).enqueue(work).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private SharedPreferences track(String hash, String waitForKey) throws Exception {
        Data.Builder input = new Data.Builder();
        if (hash != null) input.putString("track_hash", hash);
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(TrackWorker.class).setInputData(input.build()).build();
        WorkManager.getInstance(app).enqueue(work).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
        SharedPreferences prefs = app.getSharedPreferences("track", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !prefs.contains(waitForKey); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs;
    }

    @Test
    public void sharedLinkHashStoresItsPageAndChannel() throws Exception {
        SharedPreferences prefs = track("7f3a9c", "channel");
        assertEquals("7f3a9c", prefs.getString("track_hash", null));
        assertEquals("interlocution://homepage?intent=%7B%22uid%22%3A9001%7D", prefs.getString("track_uri", null));
        assertEquals("share_wx", prefs.getString("channel", null));
    }

    @Test
    public void unknownHashStoresNothing() throws Exception {
        SharedPreferences prefs = track("000000", "channel");
        assertNull(prefs.getString("track_hash", null));
        assertNull(prefs.getString("channel", null));
    }

    @Test
    public void missingHashSendsNothing() throws Exception {
        assertNull(track(null, "channel").getString("channel", null));
    }

    @Test
    public void liveRecommendationArrivesAndAcceptingMovesToTheNextRoom() throws Exception {
        LiveEventHelper.Channel<LiveRecommendResp> channel = LiveEventHelper.get(LiveRecommendResp.class, "refreshRecommendData");
        channel.setValue(new LiveRecommendResp());
        run(LiveRecommendWorker.class, Data.EMPTY);
        idleUntil(() -> !channel.getValue().getNick_name().isEmpty());
        String first = channel.getValue().getLive_uri();
        assertTrue(first.length() > 0);

        run(LiveRecommendWorker.class, new Data.Builder().putInt("type", 1).build());
        Thread.sleep(300);
        channel.setValue(new LiveRecommendResp());
        run(LiveRecommendWorker.class, Data.EMPTY);
        idleUntil(() -> !channel.getValue().getNick_name().isEmpty());
        assertNotEquals(first, channel.getValue().getLive_uri());
    }

    private String progressText(Notification n) {
        View shown = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.n_text)).getText().toString();
    }

    @Test
    public void updateNotificationFollowsTheDownloadUntilDone() throws Exception {
        AppUpdateActivity.progress = 0;
        run(VersionWorker.class, Data.EMPTY);
        org.robolectric.shadows.ShadowNotificationManager notes =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("当前进度：0% ", progressText(notes.getNotification(111)));

        AppUpdateActivity.progress = 40;
        idleUntil(() -> progressText(notes.getNotification(111)).contains("40"));
        assertEquals("当前进度：40% ", progressText(notes.getNotification(111)));

        AppUpdateActivity.progress = 100;
        idleUntil(() -> notes.getNotification(111) == null);
        assertNull(notes.getNotification(111));
    }
}
