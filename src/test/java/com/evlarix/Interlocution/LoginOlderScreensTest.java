package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The older top-level login screens: setting a password and checking a phone by code, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginOlderScreensTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
        ApiClient.setToken("");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Has a code sent to the phone, as the screen before these does; returns the ticket. */
    private static String sendCode(String phone) throws InterruptedException {
        final String[] ticket = {null};
        ApiClient.sendVerifyCode(phone, ApiClient.CodeType.TYPE_REGISTER, new ApiCallback<ApiResponse>() {
            @Override public void onPreExecute() {}
            @Override public void onComplete(int code, ApiResponse result) { ticket[0] = result.getString("ticket"); }
            @Override public void onException(ApiException e) { ticket[0] = ""; }
        });
        await(() -> ticket[0] != null);
        return ticket[0];
    }

    private static NewSetPasswordActivity setPasswordScreen(String phone) throws InterruptedException {
        Intent intent = AppHarness.launchIntent("NewSetPasswordActivity").putExtra("phone", phone)
                .putExtra("ticket", sendCode(phone)).putExtra("verifyCode", DevServer.lastCode(phone));
        return Robolectric.buildActivity(NewSetPasswordActivity.class, intent).setup().get();
    }

    private static VerifyPhoneActivity verifyScreen(String phone) throws InterruptedException {
        Intent intent = AppHarness.launchIntent("VerifyPhoneActivity").putExtra("phone", phone)
                .putExtra("ticket", sendCode(phone)).putExtra("type", ApiClient.CodeType.TYPE_REGISTER.ordinal());
        return Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void passwordSetWithTheSentCodeWorksAtTheNextLogin() throws Exception {
        String phone = "13900000041";
        NewSetPasswordActivity a = setPasswordScreen(phone);
        ((EditText) a.findViewById(R.id.inputCode)).setText("secret66");
        shadowOf(a).clickMenuItem(1);
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(DevServer.passwordMatches(phone, "secret66"));
        assertFalse(DevServer.passwordMatches(phone, "secret67"));
        assertEquals(phone, AppPrefs.getUserAccountInfo(a).getPhone());
    }

    @Test
    public void shortPasswordIsRefusedAndServerErrorKeepsTheScreen() throws Exception {
        String phone = "13900000042";
        NewSetPasswordActivity a = setPasswordScreen(phone);
        EditText password = a.findViewById(R.id.inputCode);
        password.setText("12345");
        shadowOf(a).clickMenuItem(1);
        assertEquals("密码长度少于6位", ShadowToast.getTextOfLatestToast());

        DevServer.fail("account/set_password", true);
        try {
            password.setText("secret66");
            ShadowToast.reset();
            shadowOf(a).clickMenuItem(1);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("server error on account/set_password", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            assertFalse(DevServer.passwordMatches(phone, "secret66"));
        } finally {
            DevServer.fail("account/set_password", false);
        }
    }

    @Test
    public void phoneCheckedByItsCodeSignsIn() throws Exception {
        String phone = "13900000043";
        VerifyPhoneActivity a = verifyScreen(phone);
        ((EditText) a.findViewById(R.id.input_phone)).setText(DevServer.lastCode(phone));
        a.findViewById(R.id.btn_action).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("验证成功！以后您可以通过此手机号查询订单", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, AppPrefs.getUserAccountInfo(a).getPhone());
        assertTrue(DevServer.profileOf(phone) != null);
    }

    @Test
    public void emptyOrWrongCodeKeepsThePhoneUnchecked() throws Exception {
        String phone = "13900000044";
        VerifyPhoneActivity a = verifyScreen(phone);
        a.findViewById(R.id.btn_action).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        String wrong = DevServer.lastCode(phone).equals("0000") ? "1111" : "0000";
        ((EditText) a.findViewById(R.id.input_phone)).setText(wrong);
        ShadowToast.reset();
        a.findViewById(R.id.btn_action).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(DevServer.profileOf(phone) == null);
    }
}
