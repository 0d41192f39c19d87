package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.view.InputCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Phone and code login from the first-run guide's intent, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        RetrofitClient.Companion.setBaseUrl(DevServer.start());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static NewLoginActivity loginScreen() {
        Intent intent = AppHarness.launchIntent("activity.NewLoginActivity")
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        return Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
    }

    /** Types the phone, goes on, and waits until the code has been sent. */
    private static AuthCodeActivity codeScreenFor(String phone) throws InterruptedException {
        NewLoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        login.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AuthCodeActivity.class.getName(), next.getComponent().getClassName());
        ShadowToast.reset();
        AuthCodeActivity a = Robolectric.buildActivity(AuthCodeActivity.class, next).setup().get();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    private static void typeCode(AuthCodeActivity a, String code) {
        InputCodeView boxes = a.findViewById(R.id.code_input);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void newPhoneSignsUpAndGoesOnToTheProfile() throws Exception {
        String phone = "13700000021";
        AuthCodeActivity a = codeScreenFor(phone);
        typeCode(a, DevServer.lastCode(phone));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPerfectUserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromStart", false));
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        String phone = "13700000022";
        AuthCodeActivity a = codeScreenFor(phone);
        String wrong = DevServer.lastCode(phone).equals("0000") ? "1111" : "0000";
        ShadowToast.reset();
        typeCode(a, wrong);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void reusedLoginScreenTakesTheNewIntentsBindFlag() {
        Intent intent = AppHarness.launchIntent("activity.NewLoginActivity").putExtra("fromLogin", true);
        org.robolectric.android.controller.ActivityController<NewLoginActivity> c = Robolectric.buildActivity(NewLoginActivity.class, intent).setup();
        c.newIntent(AppHarness.launchIntent("activity.NewLoginActivity").putExtra("fromBind", true));
        assertEquals("绑定手机号", ((TextView) c.get().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void emptyPhoneStaysOnTheLoginScreen() {
        NewLoginActivity login = loginScreen();
        login.findViewById(R.id.next_button).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
