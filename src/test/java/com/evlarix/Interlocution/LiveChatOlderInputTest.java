package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live job 2, the older room's text input (top-level LiveChatActivity, bound by its LiveChatActivity_ViewBinding). */
@RunWith(RobolectricTestRunner.class)
public class LiveChatOlderInputTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LiveChatActivity open(String content) {
        Intent intent = AppHarness.launchIntent(".LiveChatActivity").putExtra("content", content);
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        return Robolectric.buildActivity(LiveChatActivity.class, intent).setup().get();
    }

    @Test
    public void sendReturnsTheTrimmedTextAndTheBackgroundReturnsItUnsent() {
        LiveChatActivity a = open(" hello room ");
        assertEquals(" hello room ", a.etInput.getText().toString());
        a.tvSend.performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("hello room", result.getStringExtra("content"));
        assertTrue(result.getBooleanExtra("isSend", false));

        LiveChatActivity b = open("draft");
        b.bg.performClick();
        assertTrue(b.isFinishing());
        assertFalse(shadowOf(b).getResultIntent().getBooleanExtra("isSend", true));
        assertEquals("draft", shadowOf(b).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        LiveChatActivity a = open(null);
        a.etInput.setText("   ");
        a.tvSend.performClick();
        assertFalse(a.isFinishing());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }
}
