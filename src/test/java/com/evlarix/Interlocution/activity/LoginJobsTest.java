package com.evlarix.Interlocution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.net.RetrofitClient;
import com.evlarix.Interlocution.utils.SnsLoginManager;
import com.evlarix.Interlocution.view.InputCodeView;
import com.evlarix.Interlocution.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

import util.AccountHelper;

/** The login area's jobs beyond PhoneLoginTest: the guide, the app password, the profile, social sign-in, a server error. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** The code screen as the login screen opens it for this phone. */
    private static AuthCodeActivity codeScreen(String phone) {
        Intent intent = AppHarness.launchIntent("activity.NewLoginActivity")
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        login.findViewById(R.id.next_button).performClick();
        return Robolectric.buildActivity(AuthCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Signs in with the code the server sent, through the code screen; returns it once it has moved on. */
    private static AuthCodeActivity signIn(String phone) throws InterruptedException {
        ShadowToast.reset();
        final AuthCodeActivity code = codeScreen(phone);
        await(() -> DevServer.lastCode(phone) != null && ShadowToast.getTextOfLatestToast() != null);
        InputCodeView boxes = code.findViewById(R.id.code_input);
        String sent = DevServer.lastCode(phone);
        for (int i = 0; i < sent.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(sent.substring(i, i + 1));
        }
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        return code;
    }

    /** Types into the code view; it reports a full or empty entry when drawn. */
    private static void type(EditText codeView, String text) {
        codeView.setText(text);
        codeView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        codeView.layout(0, 0, 1080, 200);
        codeView.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)));
    }

    /** The last dialog shown that holds this view. */
    private static Dialog shownDialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        assertTrue("no dialog with " + id, found != null);
        return found;
    }

    @Test
    public void guideShowsTheAgreementAndNeedsItBeforePhoneLogin() {
        GuideForNew guide = Robolectric.buildActivity(GuideForNew.class, AppHarness.launchIntent("activity.GuideForNew")).setup().get();
        TextView login = guide.findViewById(R.id.tv_login);
        login.performClick();
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());

        TextView agreement = guide.findViewById(R.id.tv_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(0, web.getIntExtra("style", -1));

        guide.findViewById(R.id.iv_agreement).performClick();
        login.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromStart", false));
    }

    @Test
    public void appPasswordIsSetTwiceThenOpensTheLock() {
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class,
                AppHarness.launchIntent("activity.SetPasswordActivity")).setup().get();
        EditText code = a.findViewById(R.id.code_view);
        type(code, "1234");
        type(code, "1235");
        assertEquals(a.getString(R.string.password_inconsistent), ShadowToast.getTextOfLatestToast());
        type(code, "1234");
        assertEquals("1234", AccountHelper.getPassword());
        assertTrue(AccountHelper.isPasswordEnabled());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The next time the screen asks for the password; the right one switches the lock off.
        SetPasswordActivity again = Robolectric.buildActivity(SetPasswordActivity.class,
                AppHarness.launchIntent("activity.SetPasswordActivity")).setup().get();
        type(again.findViewById(R.id.code_view), "1234");
        assertFalse(AccountHelper.isPasswordEnabled());
    }

    @Test
    public void newUserCompletesTheProfileThroughTheServer() throws Exception {
        String phone = "13700000031";
        AuthCodeActivity code = signIn(phone);
        NewPerfectUserActivity a = Robolectric.buildActivity(NewPerfectUserActivity.class,
                shadowOf(code).getNextStartedActivity()).setup().get();
        await(() -> a.findViewById(R.id.tvSave).hasOnClickListeners());

        ((EditText) a.findViewById(R.id.et_name)).setText("Yun");
        a.findViewById(R.id.tv_sex).performClick();
        ListView sexes = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sexes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle(); // the bound clicks take one tap per frame
        a.findViewById(R.id.tv_birth).performClick();
        shownDialogWith(R.id.title_text).findViewById(R.id.title_text).performClick();

        a.findViewById(R.id.tvSave).performClick();
        ViewGroup buttons = shownDialogWith(R.id.buttons).findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("确定".equals(((TextView) buttons.getChildAt(i)).getText().toString())) buttons.getChildAt(i).performClick();
        }

        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Yun", DevServer.profileOf(phone).get("forum_nickname").getAsString());
        assertEquals(1, DevServer.profileOf(phone).get("gender").getAsInt());
        assertEquals(1995, DevServer.profileOf(phone).get("birth_y").getAsInt());
    }

    @Test
    public void returningUserGoesStraightToTheMainScreenAndTheLoginScreensClose() throws Exception {
        String phone = "13700000033";
        DevServer.signUp(phone, 1, 1990, 5, 6);
        AuthCodeActivity code = signIn(phone);
        assertEquals(MainFrameActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        await(code::isFinishing);
    }

    @Test
    public void aClosedLoginScreenNoLongerHearsTheKillEvent() {
        org.robolectric.android.controller.ActivityController<NewLoginActivity> c =
                Robolectric.buildActivity(NewLoginActivity.class, AppHarness.launchIntent("activity.NewLoginActivity")).setup();
        c.pause().stop().destroy();
        com.evlarix.Interlocution.utils.LiveEventsKt.setString("com.evlarix.kill_log", "com.evlarix.kill_log");
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void socialSignInOfAnUnboundAccountAsksForAPhoneToBind() throws Exception {
        GuideForNew guide = Robolectric.buildActivity(GuideForNew.class, AppHarness.launchIntent("activity.GuideForNew")).setup().get();
        new SnsLoginManager(guide).loginWithSns(5, "access-token", "open-id");
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromBind", false));
        assertEquals("open-id", next.getStringExtra("snsId"));
        assertEquals(5, next.getIntExtra("snsType", 0));
    }

    @Test
    public void cancelledWeixinSignInClosesWithANotice() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, AppHarness.launchIntent("wxapi.WXEntryActivity")).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.state = "login";
        a.onResp(resp);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverErrorOnSendingTheCodeLetsTheUserResend() throws Exception {
        String phone = "13700000032";
        RetrofitClient.Companion.setBaseUrl(DevServer.url() + "missing/");
        try {
            AuthCodeActivity a = codeScreen(phone);
            TextView resend = a.findViewById(R.id.resend_button);
            await(resend::isClickable);
            assertNull(DevServer.lastCode(phone));
        } finally {
            AppHarness.startServer();
        }
    }
    @Test
    public void countryPickerListsTheShippedCodesAndReturnsTheChosenOne() throws Exception {
        // the phone-login screen as the guide opens it
        Intent intent = AppHarness.launchIntent("activity.NewAuthCodeActivity")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        NewAuthCodeActivity login = Robolectric.buildActivity(NewAuthCodeActivity.class, intent).setup().get();
        login.findViewById(R.id.tvAreaCode).performClick();
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityCodeActivity.class.getName(), open.getComponent().getClassName());

        ChooseCityCodeActivity picker = Robolectric.buildActivity(ChooseCityCodeActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.listCity);
        await(() -> list.getAdapter() != null);
        assertEquals(43, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("+86", ((TextView) first.findViewById(R.id.tvCode)).getText().toString());
        first.performClick();

        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+86", ((TextView) login.findViewById(R.id.tvAreaCode)).getText().toString());
        assertEquals("86", login.getCountryCode());
    }

    private boolean simSet;

    /** The one-key sign-in service keeps the number it pre-fetched: the next test's device has none. */
    @org.junit.After
    public void removeSim() {
        if (!simSet) return;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(null);
        MyApplication.getInstance().initAfterAgreement();
    }

    /** The guide once the app's SDKs start (privacy agreed) on a device whose SIM gives this number. */
    private GuideForNew guideWithSim(String number) {
        simSet = true;
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(number);
        com.evlarix.Interlocution.utils.AppPrefs.setPrivacyAgreed(true);
        MyApplication.getInstance().initAfterAgreement();
        GuideForNew guide = Robolectric.buildActivity(GuideForNew.class, AppHarness.launchIntent("activity.GuideForNew")).setup().get();
        guide.findViewById(R.id.iv_agreement).performClick();
        return guide;
    }

    @Test
    public void oneKeyLoginSignsUpTheSimNumberAndGoesOnToTheProfile() throws Exception {
        String phone = "13700000061";
        GuideForNew guide = guideWithSim(phone);
        TextView login = guide.findViewById(R.id.tv_login);
        assertEquals("本手机号一键登录", login.getText().toString());
        login.performClick();
        await(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewPerfectUserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromStart", false));
        assertEquals(phone, DevServer.profileOf(phone).get("phone1").getAsString());
    }

    @Test
    public void oneKeyLoginServerErrorStaysOnTheGuide() throws Exception {
        GuideForNew guide = guideWithSim("13700000062");
        DevServer.fail("account/one_login", true);
        try {
            ShadowToast.reset();
            guide.findViewById(R.id.tv_login).performClick();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
            assertNull(shadowOf(guide).getNextStartedActivity());
            assertNull(DevServer.profileOf("13700000062"));
        } finally {
            DevServer.fail("account/one_login", false);
        }
    }

    @Test
    public void theRightPasswordSwitchesTheLockOffOnceThoughTheViewRedraws() {
        AccountHelper.setPassword("1234");
        AccountHelper.setPasswordEnabled(true);
        SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class,
                AppHarness.launchIntent("activity.SetPasswordActivity")).setup().get();
        EditText code = a.findViewById(R.id.code_view);
        type(code, "1234");
        code.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)));
        assertFalse(AccountHelper.isPasswordEnabled());
    }
}
