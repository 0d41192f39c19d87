package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.ImRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;
import com.evlarix.Interlocution.devserver.VoiceRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtm.RemoteInvitation;

/** A diviner's call to the user: the RTM invitation rings the call screen; it is answered or refused. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallJobsTest {

    private static ActivityController<VoiceActivity> callScreen;

    @After
    public void settle() {
        if (callScreen != null) callScreen.pause().stop().destroy();
        callScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with that many diamonds, logs the RTM service in as DeepLinkUtils.startServices starts it. */
    private static String[] signIn(String phone, int diamonds) throws Exception {
        String[] account = AppHarness.signIn(phone);
        if (diamonds > 0) PayRoutes.credit(account[0], "test", diamonds);
        app.api.ApiClient.reset();
        com.evlarix.Interlocution.utils.DeepLinkUtils.startServices();
        Robolectric.buildService(com.evlarix.Interlocution.service.RTMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the user allowed the microphone earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        return account;
    }

    /**
     * Signs in, logs the RTM service in (as DeepLinkUtils.startServices starts it), and lets the
     * diviner 9001 call: the invitation arrives at the app's RTM call listener; the screen it opens
     * is started. Answers the channel.
     */
    private static String ring(String phone, int diamonds) throws Exception {
        String[] account = signIn(phone, diamonds);
        String channel = VoiceRoutes.ring("9001", Integer.parseInt(account[0]));
        // what the caller's call screen (startInvite) puts in the invitation
        JSONObject content = new JSONObject().put("avatar", "").put("nickname", "Luna")
                .put("toToken", VoiceRoutes.token(channel, account[0]));
        app.rtm.RtmManager.getManager().getMRtmCallEventListener()
                .onRemoteInvitationReceived(new RemoteInvitation("9001", content.toString(), channel));

        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), ringing.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ringing, 0).isEmpty());
        callScreen = Robolectric.buildActivity(VoiceActivity.class, ringing).setup();
        VoiceActivity a = callScreen.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_callme).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_callh).getVisibility());
        assertEquals("Luna", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        return channel;
    }

    @Test
    public void anAnsweredCallIsTimedAndItsEndReportedToTheServer() throws Exception {
        String channel = ring("13900195001", 100);
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_on).performClick();
        await(() -> a.joinCount == 1);
        // the diviner is in the channel: the RTC event the call screen's engine handler receives
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_calling).getVisibility());
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> time.getText().toString().compareTo("00 : 02") >= 0); // a busy machine may run two ticks in one idle

        a.findViewById(R.id.btn_calling_off).performClick();
        await(() -> ImRoutes.endCode(channel) != null);
        assertEquals(3, (int) ImRoutes.endCode(channel));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPlacedCallThatTheDivinerAcceptsConnectsAndIsTimed() throws Exception {
        signIn("13900195004", 100);
        // a call another user had with this diviner ends first (as its call screen reports it)
        String earlier = ImRoutes.activeCall("9001");
        if (earlier != null) new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatUnconnectedBody(earlier, new com.evlarix.Interlocution.entity.UnconnectedBody(1, "onDestroy")).blockingFirst();
        // as the diviner list opens it (DivinerListFragment.startVoiceActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", "9001").putExtra("avatar", "").putExtra("price", 3000.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "home...list");
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        VoiceActivity a = callScreen.get();
        await(() -> hint() != null);
        hint().findViewById(R.id.iv_open).performClick();
        hint().findViewById(R.id.btnConfirm).performClick();
        // the server set the call up (its channel and tokens) and the invitation went out
        await(() -> !a.token.isEmpty());
        String channel = ImRoutes.activeCall("9001");
        assertTrue(a.token.startsWith("rtc." + channel + "."));

        // the diviner accepts: the RTM event the call manager receives, then they join the channel
        io.agora.rtm.LocalInvitation invitation = MyApplication.getInstance().getRtmClient().getRtmCallManager().createLocalInvitation("9001");
        invitation.setChannelId(channel);
        com.evlarix.Interlocution.utils.call.CallManager.getInstance().onLocalInvitationAccepted(invitation, "");
        await(() -> a.joinCount == 1);
        new AgoraEventHandler(a).onUserJoined(9001, 0);
        await(() -> VoiceRoutes.connected(channel));
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> time.getText().toString().compareTo("00 : 01") >= 0);
        assertFalse(a.isFinishing());
    }

    private static android.app.Dialog hint() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.iv_open) != null) return d;
        return null;
    }

    @Test
    public void aRefusedCallIsReportedAndACanceledOneEnds() throws Exception {
        String refused = ring("13900195002", 0);
        VoiceActivity a = callScreen.get();
        a.findViewById(R.id.btn_call_off).performClick();
        await(() -> ImRoutes.endCode(refused) != null);
        assertEquals(2, (int) ImRoutes.endCode(refused));
        assertTrue(a.isFinishing());
        settle();

        // the diviner hangs up before the user answers
        String canceled = ring("13900195003", 0);
        VoiceActivity b = callScreen.get();
        app.rtm.RtmManager.getManager().getMRtmCallEventListener()
                .onRemoteInvitationCanceled(new RemoteInvitation("9001", "", canceled));
        await(b::isFinishing);
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
    }
}
