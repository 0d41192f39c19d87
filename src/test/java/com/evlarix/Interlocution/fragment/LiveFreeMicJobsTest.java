package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.LiveRoutes;
import com.evlarix.Interlocution.entity.LiveMsgEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.rtm.RtmManager;
import io.agora.rtm.RtmChannel;

/**
 * The free mic of a live room (chat_type 0): the host's room message names its link channel, and
 * the user grabs the mic through it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFreeMicJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int me;

    /** Signed in (after the privacy terms, so the SDKs run), the microphone allowed, in the free room of host 9001 (from the live tab's link) and its messaging channel. */
    private LiveChannelFragment enter(String phone) throws InterruptedException {
        me = Integer.parseInt(AppHarness.signInAgreed(phone)[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RtmChannel before = RtmManager.getManager().getMChannel();
        LiveChannelFragment channel = AppHarness.openLiveRoom("live9001").channelFragment;
        await(() -> channel.finishUser != null && channel.currentUser != null
                && RtmManager.getManager().getMChannel() != null && RtmManager.getManager().getMChannel() != before);
        assertEquals(0, channel.currentUser.getChat_type());
        assertEquals("live9001", RtmManager.getManager().getMChannel().getId());
        return channel;
    }

    /** The host opens the room's mic link and says so in the room: its message (the app's own format) arrives in the channel the app joined. */
    private static String hostOpensTheMicLink(LiveChannelFragment channel) throws Exception {
        String link = LiveRoutes.openMicLink("live9001");
        JSONObject msg = new JSONObject();
        msg.put("type", LiveMsgEntity.TYPE_LIVE_CHATING);
        msg.put("uid", 9001);
        msg.put("name", "Luna");
        msg.put("avatar", "");
        msg.put("identifier", LiveMsgEntity.IDENTIFIER_BROADCASTER);
        msg.put("lmAvatar", "");
        msg.put("lmChannel", link);
        msg.put("liveLMDuartionTime", 0);
        RtmManager.getManager().getMChannel().receive("9001", msg.toString());
        await(() -> link.equals(channel.channelId2));
        assertEquals(View.VISIBLE, channel.binding.layoutWaiting.getVisibility());
        return link;
    }

    /** What the user does: the audience count opens the mic dialog, whose button asks for the mic. */
    private static void grab(LiveChannelFragment channel) {
        channel.binding.countText.performClick();
        assertTrue(channel.getLianmaiDialog().isShowing());
        channel.getLianmaiDialog().findViewById(R.id.tv_come_on).performClick();
        assertFalse(channel.getLianmaiDialog().isShowing());
    }

    @Test
    public void theHostsLinkChannelLetsTheUserGrabTheFreeMic() throws Exception {
        LiveChannelFragment channel = enter("13950000041");
        hostOpensTheMicLink(channel);
        int toasts = ShadowToast.shownToastCount();
        try {
            grab(channel);
            await(() -> Integer.valueOf(me).equals(LiveRoutes.onMic("live9001")));
            // The answer reached the app (no call in flight): status 0 leaves the room as it is, no failure tip.
            AppHarness.finishCalls();
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals(0, channel.callStatus2);
        } finally {
            LiveRoutes.holdsMic("live9001", me, false);
        }
    }

    @Test
    public void aMicAnotherUserHoldsIsNotGrabbedAndTheAppSaysSo() throws Exception {
        int other = Integer.parseInt(AppHarness.signIn("13950000042")[0]);
        LiveChannelFragment channel = enter("13950000043");
        hostOpensTheMicLink(channel);
        LiveRoutes.holdsMic("live9001", other, true);
        try {
            grab(channel);
            await(() -> "主播正在连麦中".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(Integer.valueOf(other), LiveRoutes.onMic("live9001"));
        } finally {
            LiveRoutes.holdsMic("live9001", other, false);
        }
    }
}
