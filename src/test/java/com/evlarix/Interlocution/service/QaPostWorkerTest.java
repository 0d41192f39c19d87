package com.evlarix.Interlocution.service;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.entity.ForumEntity;
import com.evlarix.Interlocution.api.ApiResponse;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A forum post queued as the ask/pay screens queue it, sent by PostForumWorker through WorkManager. */
@RunWith(RobolectricTestRunner.class)
public class QaPostWorkerTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static class Sent {
        volatile String postId;

        @Subscribe
        public void onEvent(ApiResponse e) {
            if ("updatepost".equals(e.getValue())) postId = e.get("postId");
        }
    }

    @Test
    public void aQueuedPostGoesOutAndShowsInTheLatestPosts() throws Exception {
        AppHarness.signIn("13971007777");
        Sent sent = new Sent();
        EventBus.getDefault().register(sent);
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ForumEntity post = new ForumEntity();
        post.setType(1);
        post.setContent("A reading sent in the background");
        Data data = new Data.Builder().putBoolean("fromTarot", false).putInt("is_operator", -1)
                .putString("list", new Gson().toJson(post)).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PostForumWorker.class).setInputData(data).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(request).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(request.getId()).get().getState());

        await(() -> sent.postId != null);
        EventBus.getDefault().unregister(sent);
        Activity all = Robolectric.buildActivity(com.evlarix.Interlocution.FindAllActivity.class, AppHarness.launchIntent("FindAllActivity")).setup().get();
        await(() -> find(all.getWindow().getDecorView(), "A reading sent in the background") != null);
    }
}
