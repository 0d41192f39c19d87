package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;
import com.evlarix.Interlocution.activity.ChooseCityCodeActivity;
import com.evlarix.Interlocution.activity.MainFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        // the account gets a password of its own, not one shared by every account
        assertFalse(DevServer.passwordMatches(phone, "111111"));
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

    /** The older phone-and-code screen as a login opens it. */
    private static NewAuthCodeActivity codeScreen() {
        Intent intent = AppHarness.launchIntent("NewAuthCodeActivity").putExtra("fromStart", true).putExtra("fromLogin", true);
        return Robolectric.buildActivity(NewAuthCodeActivity.class, intent).setup().get();
    }

    @Test
    public void newPhoneSignsUpWithTheSentCodeAndGoesOnToTheProfile() throws Exception {
        String phone = "13900000045";
        NewAuthCodeActivity a = codeScreen();
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        a.findViewById(R.id.tvGetCode).performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.etCode)).setText(DevServer.lastCode(phone));
        a.findViewById(R.id.tvNext).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewPerfectUserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromStart", false));
        assertEquals(phone, AppPrefs.getUserAccountInfo(a).getPhone());
    }

    @Test
    public void emptyPhoneSendsNoCode() {
        NewAuthCodeActivity a = codeScreen();
        a.findViewById(R.id.tvGetCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countryPickerReturnsTheChosenCodeToTheCodeScreen() throws Exception {
        NewAuthCodeActivity a = codeScreen();
        a.findViewById(R.id.tvAreaCode).performClick();
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityCodeActivity.class.getName(), open.getComponent().getClassName());

        ChooseCityCodeActivity picker = Robolectric.buildActivity(ChooseCityCodeActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.listCity);
        await(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        String code = ((TextView) second.findViewById(R.id.tvCode)).getText().toString();
        second.performClick();
        shadowOf(a).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(code, ((TextView) a.findViewById(R.id.tvAreaCode)).getText().toString());
    }

    /** The last dialog shown that holds this view. */
    private static Dialog shownDialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        assertTrue("no dialog with " + id, found != null);
        return found;
    }

    @Test
    public void olderProfileScreenSavesThroughTheServerThenOpensTheMainScreen() throws Exception {
        String phone = "13900000046";
        codeScreen().finish(); // the Facebook SDK started
        ApiClient.setToken(DevServer.signUp(phone, -1, 0, 0, 0)[1]); // signed in, as the code screen leaves it
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                AppHarness.launchIntent("NewPerfectUserActivity").putExtra("fromStart", true)).setup().get();
        await(() -> a.findViewById(R.id.tv_save).hasOnClickListeners());

        ((EditText) a.findViewById(R.id.etName)).setText("Lan"); // nicknames are unique on the server
        a.findViewById(R.id.male).performClick();
        a.findViewById(R.id.tvBirth).performClick();
        shownDialogWith(R.id.title_text).findViewById(R.id.title_text).performClick();
        a.findViewById(R.id.tv_save).performClick();
        ViewGroup buttons = shownDialogWith(R.id.buttons).findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("确定".equals(((TextView) buttons.getChildAt(i)).getText().toString())) buttons.getChildAt(i).performClick();
        }

        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lan", DevServer.profileOf(phone).get("name").getAsString());
        assertEquals(1, DevServer.profileOf(phone).get("gender").getAsInt());
        assertTrue(DevServer.profileOf(phone).get("birth_y").getAsInt() > 0);
    }

    @Test
    public void reusedOlderLoginScreenTakesTheNewIntentsBindFlag() {
        Intent intent = AppHarness.launchIntent("NewLoginActivity").putExtra("fromLogin", true);
        codeScreen().finish(); // the Facebook SDK started
        org.robolectric.android.controller.ActivityController<NewLoginActivity> c = Robolectric.buildActivity(NewLoginActivity.class, intent).setup();
        c.newIntent(AppHarness.launchIntent("NewLoginActivity").putExtra("fromBind", true));
        assertEquals(TextFormatter.convert("绑定手机号"), ((TextView) c.get().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void olderLoginScreenOpensTheCodeScreenWhichSendsTheCode() throws Exception {
        String phone = "13900000047";
        Intent intent = AppHarness.launchIntent("NewLoginActivity").putExtra("fromStart", true).putExtra("fromLogin", true);
        codeScreen().finish(); // the Facebook SDK started
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AuthCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));

        ShadowToast.reset();
        Robolectric.buildActivity(AuthCodeActivity.class, next).setup();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, DevServer.lastCode(phone).length());
    }
}
