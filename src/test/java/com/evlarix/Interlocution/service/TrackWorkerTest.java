package com.evlarix.Interlocution.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The install-tracking work as the splash screen queues it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TrackWorkerTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ApiClient.setBaseUrl(DevServer.start());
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
        assertEquals("interlocution://master?id=2001", prefs.getString("track_uri", null));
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
}
