package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Resetting a password by phone and code, and finding it by email, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Before
    public void setUp() {
        ApiClient.setBaseUrl(DevServer.start());
        ApiClient.setToken("");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** A phone that has signed up with a code, as the login screens do. */
    private static void register(String phone) throws InterruptedException {
        final boolean[] done = {false};
        ApiCallback cb = new ApiCallback() {
            @Override public void onPreExecute() {}
            @Override public void onComplete(int code, Object result) { done[0] = true; }
            @Override public void onException(ApiException e) { done[0] = true; }
        };
        ApiClient.requestSmsCode(phone, "86", 6, "", "", cb);
        await(() -> done[0]);
        done[0] = false;
        ApiClient.codeLogin("86", "CN", phone, DevServer.lastCode(phone), "", cb);
        await(() -> done[0]);
    }

    private static FindPasswordActivity open(String phone) {
        Intent intent = AppHarness.launchIntent("FindPasswordActivity");
        if (phone != null) intent.putExtra("phone", phone);
        return Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
    }

    private static void requestCode(FindPasswordActivity a, String phone) throws InterruptedException {
        ShadowToast.reset();
        a.findViewById(R.id.getCode).performClick();
        await(() -> DevServer.lastCode(phone) != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPasswordIsSetWithTheCodeSent() throws Exception {
        String phone = "13900000011";
        register(phone);
        FindPasswordActivity a = open(null);
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        requestCode(a, phone);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.code)).setText(DevServer.lastCode(phone));
        ((EditText) a.findViewById(R.id.password)).setText("secret88");
        a.findViewById(R.id.change).performClick();
        await(a::isFinishing);
        assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(DevServer.passwordMatches(phone, "secret88"));
        assertFalse(DevServer.passwordMatches(phone, "other"));
    }

    @Test
    public void emptyPhoneIsRefused() {
        FindPasswordActivity a = open(null);
        a.findViewById(R.id.getCode).performClick();
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.phone)).setText("12345");
        a.findViewById(R.id.change).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() throws Exception {
        String phone = "13900000012";
        register(phone);
        FindPasswordActivity a = open(phone);
        requestCode(a, phone);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        String wrong = DevServer.lastCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) a.findViewById(R.id.code)).setText(wrong);
        ((EditText) a.findViewById(R.id.password)).setText("secret99");
        ShadowToast.reset();
        a.findViewById(R.id.change).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(DevServer.passwordMatches(phone, "secret99"));
    }

    @Test
    public void unknownEmailShowsTheServerError() throws Exception {
        FindPasswordByEmailActivity a = Robolectric.buildActivity(FindPasswordByEmailActivity.class,
                AppHarness.launchIntent("FindPasswordByEmailActivity")).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText("nobody@example.com");
        ShadowToast.reset();
        a.findViewById(R.id.sendEmail).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱未绑定账号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
