package com.evlarix.Interlocution.fragment;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.LiveRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.view.dialog.LiveInviteDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The mic of a live room: asking for it, being invited to it and leaving it, through the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveMicJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in (after the privacy terms, so the SDKs run), with the microphone allowed, in the room of this seed host (from the live tab's link). */
    private int me;

    private LiveChannelFragment enter(String phone, int host) throws InterruptedException {
        me = Integer.parseInt(AppHarness.signInAgreed(phone)[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveChannelFragment channel = AppHarness.openLiveRoom("live" + host).channelFragment;
        await(() -> channel.finishUser != null && channel.currentUser != null);
        return channel;
    }

    /** The room's mic popup, as the audience count opens it. */
    private static View micPopup(LiveChannelFragment channel) {
        channel.binding.countText.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void askingForTheMicQueuesOnTheServerAndCancellingLeavesIt() throws Exception {
        LiveChannelFragment channel = enter("13950000031", 9002);
        PayRoutes.credit(String.valueOf(me), "recharge", 100);
        assertEquals(1, channel.currentUser.getChat_type());

        micPopup(channel).findViewById(R.id.tvStart).performClick();
        await(() -> LiveRoutes.micQueue("live9002").contains(me));

        micPopup(channel).findViewById(R.id.tvCancel).performClick();
        await(() -> !LiveRoutes.micQueue("live9002").contains(me));
    }

    @Test
    public void theQueueFromTheServerShowsInThePanelAndThePopup() throws Exception {
        int other = Integer.parseInt(AppHarness.signIn("13950000034")[0]);
        LiveRoutes.waitsForMic("live9002", other, true);
        try {
            LiveChannelFragment channel = enter("13950000035", 9002);
            await(() -> channel.getQueueList().size() == 1 && channel.binding.layoutQueue.queuePanel.getVisibility() == View.VISIBLE);
            assertEquals(other, channel.getQueueList().get(0).getRtm_uid());
            // One waiting: this user would take the second seat.
            assertTrue(((TextView) micPopup(channel).findViewById(R.id.tvSeat)).getText().toString().contains("二"));
        } finally {
            LiveRoutes.waitsForMic("live9002", other, false);
        }
    }

    @Test
    public void askingWithTooLittleBalanceOffersRecharge() throws Exception {
        LiveChannelFragment channel = enter("13950000032", 9002);

        micPopup(channel).findViewById(R.id.tvStart).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvCharge) != null);
        assertFalse(LiveRoutes.micQueue("live9002").contains(me));
    }

    private static LiveInviteDialog invite(LiveChannelFragment channel) {
        for (androidx.fragment.app.Fragment f : channel.getChildFragmentManager().getFragments()) {
            if (f instanceof LiveInviteDialog) return (LiveInviteDialog) f;
        }
        return null;
    }

    @Test
    public void anInvitationShowsTheHostsCallAndAcceptingQueuesForTheMic() throws Exception {
        LiveChannelFragment channel = enter("13950000033", 9002);
        PayRoutes.credit(String.valueOf(me), "recharge", 100);

        // A newcomer of the room is invited 5 s after entering.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return invite(channel) != null && invite(channel).getView() != null;
        });
        View view = invite(channel).getView();
        assertTrue(((TextView) view.findViewById(R.id.tv_title)).getText().toString().contains("Orion"));
        assertTrue(((TextView) view.findViewById(R.id.tv_confirm)).getText().toString().contains("30"));

        view.findViewById(R.id.tv_confirm).performClick();
        await(() -> LiveRoutes.micQueue("live9002").contains(me));
    }
}
