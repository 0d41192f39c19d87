package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After a call: the screen the call screen opens when no one answered leads on to the chat. */
@RunWith(RobolectricTestRunner.class)
public class ImCallJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnansweredCallLeadsOnToTheChat() {
        AppHarness.signIn("13900190021");
        // as VoiceActivity.maybeOpenChat sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceGoToChatActivity.class)
                .putExtra("toImUri", "birthdayplus://imchat?c=1&r=voice");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        VoiceGoToChatActivity a = Robolectric.buildActivity(VoiceGoToChatActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout buttons = dialog.findViewById(R.id.buttons);
        Button leaveMessage = (Button) buttons.getChildAt(0);
        assertEquals("留言", leaveMessage.getText().toString());
        leaveMessage.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("voice", chat.getStringExtra("r"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(chat, 0).isEmpty());
    }
}
