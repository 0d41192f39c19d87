package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.devserver.LiveRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtm.RtmClient;

/** A live room's mic queue as fetched on entering (nobody queued; the queue's head on the mic) and the messaging join failing. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostFetchJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LiveRoomActivity enter(String phone, boolean messaging) throws InterruptedException {
        AppHarness.signInAgreed(phone);
        if (!messaging) {
            // The messaging client comes (once) with the server's token; without it the room's join fails.
            MyApplication.getInstance().fetchRtmCredentials();
            await(() -> MyApplication.getInstance().getRtmClient() != null);
            MyApplication.getInstance().setRtmClient(null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return AppHarness.openLiveRoom("live9002");
    }

    private static void emptyQueue() {
        for (int uid : LiveRoutes.micQueue("live9002")) LiveRoutes.waitsForMic("live9002", uid, false);
    }

    @Test
    public void anEmptyQueueTellsTheMicSeatIsFree() throws Exception {
        emptyQueue();
        LiveChannelFragment channel = enter("13950000041", true).channelFragment;
        String free = RuntimeEnvironment.getApplication().getString(R.string.live_chat_seat_empty);
        await(() -> ShadowToast.showedToast(free));
        assertEquals(0, channel.getQueueList().size());
    }

    @Test
    public void theQueuesHeadTakesTheMicPanel() throws Exception {
        emptyQueue();
        int head = Integer.parseInt(AppHarness.signIn("13950000042")[0]);
        LiveRoutes.waitsForMic("live9002", head, true);
        try {
            LiveChannelFragment channel = enter("13950000043", true).channelFragment;
            await(() -> channel.currentUid == head);
            assertEquals(View.VISIBLE, channel.binding.lianmaiLayout.lianmaiContainer.getVisibility());
            assertEquals(channel.getQueueList().get(0).getAvatar(), channel.getAnchorAvatar());
        } finally {
            LiveRoutes.waitsForMic("live9002", head, false);
        }
    }

    @Test
    public void aFailedMessagingJoinLeavesTheRoom() throws Exception {
        RtmClient client = MyApplication.getInstance().getRtmClient();
        try {
            LiveRoomActivity room = enter("13950000044", false);
            await(() -> ShadowToast.showedToast("加入失败") && room.isFinishing());
        } finally {
            MyApplication.getInstance().setRtmClient(client);
        }
    }
}
