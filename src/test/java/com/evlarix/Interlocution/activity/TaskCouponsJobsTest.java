package com.evlarix.Interlocution.activity;

import static com.evlarix.Interlocution.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.fragment.CouponFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Lucky job 6: the coupon screen (activity.TaskCouponsActivity with its CouponFragment pages), from the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskCouponsJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TaskCouponsActivity open() {
        TaskCouponsActivity a = Robolectric.buildActivity(TaskCouponsActivity.class,
                AppHarness.launchIntent("activity.TaskCouponsActivity")).setup().get();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The names the coupon page of this type lists, once it has loaded. */
    private static List<String> names(TaskCouponsActivity a, int type) throws InterruptedException {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(type, false);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        CouponFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponFragment && f.getArguments().getInt("type") == type) page = (CouponFragment) f;
        }
        CouponFragment shown = page;
        ListView list = shown.requireView().findViewById(R.id.lv);
        TextView empty = shown.requireView().findViewById(R.id.no);
        await(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    @Test
    public void theUsersCouponsAndThePromoRowsComeFromTheServer() throws Exception {
        String[] account = AppHarness.signIn("13955500021");
        // an order that took coupon 302 used it up
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiClient.getBaseUrl() + "divination/order")
                .header("OI-AUTH", account[1]).post(okhttp3.RequestBody.create(new JSONObject().put("ms_id", 101).put("coupon_id", "302").toString(),
                        okhttp3.MediaType.get("application/json"))).build()).execute();
        assertEquals(200, r.code());
        TaskCouponsActivity a = open();
        TextView third = a.findViewById(R.id.tv_third_title);
        await(() -> third.getText().length() > 0);
        assertEquals("关注公众号，领提问券", third.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_third).getVisibility());
        assertEquals("微信搜索公众号，每周领券", ((TextView) a.findViewById(R.id.tv_four_title)).getText().toString());
        TextView signDays = a.findViewById(R.id.tvSignDays);
        await(() -> signDays.getText().length() > 0);
        assertEquals("去日签", ((TextView) a.findViewById(R.id.tvSignStatus)).getText().toString());

        List<String> usable = names(a, 0);
        assertEquals(1, usable.size());
        assertEquals("New user consult coupon", usable.get(0));
        List<String> used = names(a, 1);
        assertEquals(1, used.size());
        assertEquals("Tarot coupon", used.get(0));
        assertTrue(names(a, 2).isEmpty());

        // the search row copies the account name for WeChat's search
        a.findViewById(R.id.tv_go_weixin_2).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Interlocution", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCouponOpensTheMainScreen() throws Exception {
        AppHarness.signIn("13955500022");
        TaskCouponsActivity a = open();
        names(a, 0);
        CouponFragment page = (CouponFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CouponFragment && f.getArguments().getInt("type") == 0).findFirst().get();
        ListView list = page.requireView().findViewById(R.id.lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("position", -1));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).isEmpty());
    }

    @Test
    public void signedOutItAsksForTheLoginAndClosesWithout() {
        AppHarness.startServer();
        com.evlarix.Interlocution.utils.AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), new com.evlarix.Interlocution.entity.UserAccountInfo());
        TaskCouponsActivity a = Robolectric.buildActivity(TaskCouponsActivity.class, AppHarness.launchIntent("activity.TaskCouponsActivity")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GuideForNew.class.getName(), login.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(login, 0).isEmpty());
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedOutItShowsTheCouponsOnceTheLoginSucceeds() throws Exception {
        AppHarness.startServer();
        com.evlarix.Interlocution.utils.AppPrefs.saveUserAccountInfo(RuntimeEnvironment.getApplication(), new com.evlarix.Interlocution.entity.UserAccountInfo());
        TaskCouponsActivity a = open();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        AppHarness.signIn("13955500023");
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(a, 0).contains("New user consult coupon"));
        a.findViewById(R.id.backLayout).performClick();
        assertTrue(a.isFinishing());
    }
}
