package com.evlarix.Interlocution.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evlarix.Interlocution.ForumEditorActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.VoiceIntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home audio menu: play or pause, the voice introduction, the background (the profile editor). */
@RunWith(RobolectricTestRunner.class)
public class HomeAudioActionJobsTest {

    private static HomeAudioActionDialog show(FragmentActivity host, boolean playing, HomeAudioActionDialog.OnPlayAudioListener listener) {
        HomeAudioActionDialog dialog = HomeAudioActionDialog.newInstance(playing, listener);
        dialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void resolves(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
    }

    @Test
    public void theMenuPlaysAndOpensTheVoiceIntroductionAndTheEditor() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] played = {false};
        HomeAudioActionDialog dialog = show(host, true, () -> played[0] = true);
        TextView play = dialog.getView().findViewById(R.id.tv_playaudio);
        assertEquals("语音暂停", play.getText().toString());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played[0]);

        dialog = show(host, false, null);
        assertEquals("语音播放", ((TextView) dialog.getView().findViewById(R.id.tv_playaudio)).getText().toString());
        dialog.getView().findViewById(R.id.tv_setaudio).performClick();
        Intent intro = shadowOf(host).getNextStartedActivity();
        resolves(intro, VoiceIntroductionActivity.class);
        assertTrue(intro.getBooleanExtra("isOnlyModify", false));

        dialog = show(host, false, null);
        dialog.getView().findViewById(R.id.tv_setbackground).performClick();
        resolves(shadowOf(host).getNextStartedActivity(), ForumEditorActivity.class);
    }
}
