package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone-login screen's send-code handlers (AuthCodeClickListener, SmsSendCallback), as the guide opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginHandlersTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewAuthCodeActivity loginScreen() {
        AppHarness.startServer();
        Intent intent = AppHarness.launchIntent("activity.NewAuthCodeActivity")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        return Robolectric.buildActivity(NewAuthCodeActivity.class, intent).setup().get();
    }

    @Test
    public void sendCodeSendsTheTypedPhoneAndKeepsTheTicket() throws Exception {
        NewAuthCodeActivity a = loginScreen();
        String phone = "13922000001";
        ((EditText) a.findViewById(R.id.etPhone)).setText(" " + phone + " ");
        ShadowToast.reset();
        a.findViewById(R.id.countDownView).performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(DevServer.lastCode(phone));
        assertEquals(phone, a.getPhone());
        assertTrue(a.getTicket() != null && !a.getTicket().isEmpty());
        assertEquals(1, a.getUnusedCounter());
    }

    @Test
    public void sendCodeWithoutAPhoneOrWithAServerErrorSaysWhy() throws Exception {
        NewAuthCodeActivity a = loginScreen();
        ShadowToast.reset();
        a.findViewById(R.id.countDownView).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13922000002";
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        app.api.ApiClient.Companion.setBaseUrl(DevServer.url() + "missing/");
        try {
            ShadowToast.reset();
            a.findViewById(R.id.countDownView).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(DevServer.lastCode(phone));
            assertNull(a.getTicket());
        } finally {
            AppHarness.startServer();
        }
    }
}
