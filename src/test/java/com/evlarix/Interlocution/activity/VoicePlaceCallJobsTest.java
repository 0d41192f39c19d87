package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.ImRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A call the user places: the peer check hands the code to VoiceConnectHandler, which asks the
 * server and hands its answer to ActivityCallback (kind 7); the screen's links are VoiceClickListener's.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaceCallJobsTest {

    private static ActivityController<VoiceActivity> callScreen;

    @After
    public void settle() {
        if (callScreen != null) callScreen.pause().stop().destroy();
        callScreen = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, logs the RTM service in, and opens the call screen as the diviner list opens it; the notice is confirmed. */
    private static VoiceActivity place(String phone, String diviner, String postId) throws Exception {
        AppHarness.signIn(phone);
        app.api.ApiClient.reset();
        com.evlarix.Interlocution.utils.DeepLinkUtils.startServices();
        Robolectric.buildService(com.evlarix.Interlocution.service.RTMService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> MyApplication.getInstance().getRtmClient() != null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
                .putExtra("account", diviner).putExtra("avatar", "").putExtra("price", 3000.0)
                .putExtra("name", "Luna").putExtra("calltype", 1).putExtra("r", "home...list").putExtra("postId", postId);
        callScreen = Robolectric.buildActivity(VoiceActivity.class, intent).setup();
        await(() -> hint() != null);
        Dialog hint = hint();
        hint.findViewById(R.id.iv_open).performClick();
        hint.findViewById(R.id.btnConfirm).performClick();
        return callScreen.get();
    }

    private static Dialog hint() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.iv_open) != null) return d;
        return null;
    }

    @Test
    public void aPlacedCallIsSetUpAndItsQuestionOpens() throws Exception {
        String earlier = ImRoutes.activeCall("9001");
        if (earlier != null) new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatUnconnectedBody(earlier, new com.evlarix.Interlocution.entity.UnconnectedBody(1, "onDestroy")).blockingFirst();
        VoiceActivity a = place("13900196001", "9001", "p77");
        await(() -> a.channelName != null && !a.channelName.isEmpty());
        assertEquals(ImRoutes.activeCall("9001"), a.channelName);
        assertTrue(a.token.startsWith("rtc." + a.channelName + "."));
        assertFalse(a.isFinishing());

        // the question the call is about
        a.findViewById(R.id.tv_ask).performClick();
        Intent question = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(question, 0).get(0).activityInfo.name);
    }

    @Test
    public void aBusyDivinerEndsTheCallWithTheServersMessage() throws Exception {
        // another user's call with the diviner is still on
        AppHarness.signIn("13900196002");
        String other = ImRoutes.activeCall("9002");
        if (other == null) {
            new com.evlarix.Interlocution.net.ServiceCreator().getService()
                    .postChatConnect(new com.evlarix.Interlocution.entity.ConnectBody("9002", "0", "test")).blockingFirst();
            other = ImRoutes.activeCall("9002");
        }
        VoiceActivity a = place("13900196003", "9002", "");
        await(a::isFinishing);
        assertEquals("对方忙线中", ShadowToast.getTextOfLatestToast());
        new com.evlarix.Interlocution.net.ServiceCreator().getService()
                .postChatUnconnectedBody(other, new com.evlarix.Interlocution.entity.UnconnectedBody(1, "onDestroy")).blockingFirst();
    }
}
