package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.devserver.DevServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

/** The phone-code sign-in screen (NewAuthCodeActivity) as the login screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebAuthCodeJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewAuthCodeActivity codeScreen() {
        AppHarness.startServer();
        Intent intent = AppHarness.launchIntent("activity.NewAuthCodeActivity")
                .putExtra("fromStart", true).putExtra("fromLogin", true);
        return Robolectric.buildActivity(NewAuthCodeActivity.class, intent).setup().get();
    }

    @Test
    public void helpEntryShowsWithTheServersCustomerPageAndOpensIt() throws Exception {
        NewAuthCodeActivity a = codeScreen();
        View help = a.findViewById(R.id.ivHelp);
        await(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DevServer.url() + "help/customer", web.getStringExtra("url"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(web, 0).isEmpty());
    }

    @Test
    public void signsInWithThePhoneCodeAndOpensTheMainScreen() throws Exception {
        NewAuthCodeActivity a = codeScreen();
        String phone = "13922500001";
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        a.findViewById(R.id.countDownView).performClick();
        await(() -> a.getTicket() != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(DevServer.lastCode(phone));
        a.findViewById(R.id.tv_next).performClick();
        await(() -> com.evlarix.Interlocution.utils.AppPrefs.getUserAccountInfo(a).getToken() != null
                && !com.evlarix.Interlocution.utils.AppPrefs.getUserAccountInfo(a).getToken().isEmpty());
        await(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && MainFrameActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(phone, com.evlarix.Interlocution.utils.AppPrefs.getUserAccountInfo(a).getPhone());
    }

    @Test
    public void emptyPhoneOrCodeSaysWhichIsMissing() throws Exception {
        NewAuthCodeActivity a = codeScreen();
        ShadowToast.reset();
        a.findViewById(R.id.tv_next).setEnabled(true);
        a.findViewById(R.id.tv_next).performClick();
        String noPhone = app.text.TextConverter2.INSTANCE.convert(1, "请输入手机号");
        assertEquals(noPhone == null ? "请输入手机号" : noPhone, ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etPhone)).setText("13922500002");
        a.findViewById(R.id.tv_next).performClick();
        String noCode = app.text.TextConverter2.INSTANCE.convert(1, "请输入验证码");
        assertEquals(noCode == null ? "请输入验证码" : noCode, ShadowToast.getTextOfLatestToast());
    }
}
