package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The older birthday and festival screens of the astrology area: the new-year luck card, a festival's page, the menu, inviting friends, the WeChat birthday group. */
@RunWith(RobolectricTestRunner.class)
public class MasterBirthdayScreensTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The birthday the app keeps after the user gives it (UserMsg year, month, day). */
    private static void keepBirthday(int year, int month, int day) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit()
                .putInt("year", year).putInt("month", month).putInt("day", day).commit();
    }

    @Test
    public void newYearLuckIsReadForTheUsersBirthdayAndShared() throws Exception {
        AppHarness.signIn("13988800031");
        keepBirthday(1990, 5, 20);
        NewYearLuckyDetailActivity a = Robolectric.buildActivity(NewYearLuckyDetailActivity.class,
                AppHarness.launchIntent("NewYearLuckyDetailActivity")).setup().get();
        RecyclerView times = a.findViewById(R.id.list_time);
        AppHarness.await(() -> times.getAdapter() != null);
        assertEquals("马", ((TextView) a.findViewById(R.id.keyword)).getText().toString());
        assertEquals("5月20日生", ((TextView) a.findViewById(R.id.words)).getText().toString());
        assertEquals(5, times.getAdapter().getItemCount());

        a.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void withoutABirthdayNothingIsShownAndShareDoesNothing() throws Exception {
        AppHarness.signIn("13988800032");
        keepBirthday(0, 0, 0);
        NewYearLuckyDetailActivity a = Robolectric.buildActivity(NewYearLuckyDetailActivity.class,
                AppHarness.launchIntent("NewYearLuckyDetailActivity")).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.list_time)).getAdapter());
        a.findViewById(R.id.iv_share).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    private static FestivalDetailActivity festival(Intent intent) {
        return Robolectric.buildActivity(FestivalDetailActivity.class, intent.setClassName(RuntimeEnvironment.getApplication(),
                "com.evlarix.Interlocution.FestivalDetailActivity")).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFestivalOpensFromItsLinkOrItsEntry() throws Exception {
        String json = java.net.URLEncoder.encode("{\"days\":3,\"label\":\"圣诞节\",\"dayLabel\":\"12月25日\"}", "utf-8");
        FestivalDetailActivity a = festival(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://festival?intent=" + json)));
        assertEquals("还有3天", text(a, R.id.tv_countdown));
        assertEquals("12月25日", text(a, R.id.tv_date));
        assertEquals("圣诞节", text(a, R.id.tv_title));
        assertEquals("交换礼物", text(a, R.id.tv_intro));
        assertFalse(a.isFinishing());

        com.evlarix.Interlocution.entity.FestivalInfo info = new com.evlarix.Interlocution.entity.FestivalInfo();
        info.setName("元旦");
        info.setSession(new com.evlarix.Interlocution.calendar.AppSession(2025, 1, 29));
        int days = info.getSession().daysFrom(com.evlarix.Interlocution.calendar.AppSession.today());
        FestivalDetailActivity b = festival(new Intent().putExtra("festivalInfo", info));
        assertEquals("还有" + Math.abs(days) + "天", text(b, R.id.tv_countdown));
        // 29 January 2025 is the first day of the lunar year.
        assertEquals("2025年1月29日|二〇二五年正月初一", text(b, R.id.tv_date));
        assertEquals("元旦", text(b, R.id.tv_festival));
    }

    @Test
    public void withoutAFestivalOrWithAnUnknownOneTheScreenCloses() throws Exception {
        assertTrue(festival(new Intent()).isFinishing());
        String json = java.net.URLEncoder.encode("{\"days\":1,\"label\":\"不存在\"}", "utf-8");
        FestivalDetailActivity a = festival(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("interlocution://festival?intent=" + json)));
        assertEquals("明天", text(a, R.id.tv_countdown));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theBirthdayMenuListsItsEntriesAndAnEntryOpensItsLink() throws Exception {
        String[] account = AppHarness.signIn("13988800033");
        BirthMenuActivity a = Robolectric.buildActivity(BirthMenuActivity.class, AppHarness.launchIntent("BirthMenuActivity")).setup().get();
        android.widget.GridView grid = a.findViewById(R.id.gv);
        AppHarness.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("新年运势", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.badge).getVisibility());
        assertEquals(0xFFE8B04A, ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.title)).getCurrentTextColor());

        grid.performItemClick(first, 0, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(com.evlarix.Interlocution.activity.WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://birthday.example/newyear?token=" + account[1] + "&uuid=" + com.evlarix.Interlocution.utils.AppPrefs.getTokenEntity().getUuid(), web.getStringExtra("url"));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(web, 0).isEmpty());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.badge).getVisibility());

        // the festival entry's link opens the soonest festival's page
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(FestivalDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
        org.json.JSONObject festival = new org.json.JSONObject(link.getData().getQueryParameter("intent"));
        FestivalDetailActivity page = festival(link);
        assertEquals(festival.getString("label"), text(page, R.id.tv_title));
        assertEquals(festival.getString("dayLabel"), text(page, R.id.tv_date));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aBirthdayMenuServerErrorShowsItsMessage() throws Exception {
        AppHarness.signIn("13988800034");
        com.evlarix.Interlocution.devserver.DevServer.fail("birth/menu", true);
        try {
            BirthMenuActivity a = Robolectric.buildActivity(BirthMenuActivity.class, AppHarness.launchIntent("BirthMenuActivity")).setup().get();
            AppHarness.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals(null, ((android.widget.GridView) a.findViewById(R.id.gv)).getAdapter());
        } finally {
            com.evlarix.Interlocution.devserver.DevServer.fail("birth/menu", false);
        }
    }

    /** Taps the button of that text in the dialog on screen. */
    private static void tapDialogButton(String text) throws InterruptedException {
        android.widget.Button[] button = new android.widget.Button[1];
        AppHarness.await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && findButton(d.getWindow().getDecorView(), text) != null) button[0] = findButton(d.getWindow().getDecorView(), text);
            }
            return button[0] != null;
        });
        if (button[0] == null) throw new AssertionError("no button " + text);
        button[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.Button findButton(View v, String text) {
        if (v == null) return null;
        if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString())) return (android.widget.Button) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Button b = findButton(((android.view.ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** WeChat's answer to the authorisation, as WXEntryActivity hands it on. */
    private static void weixinAuthorised(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.evlarix.weixin")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("code", code).putExtra("state", "bond"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InviteAddBirthdayActivity invite() {
        return Robolectric.buildActivity(InviteAddBirthdayActivity.class, AppHarness.launchIntent("InviteAddBirthdayActivity")).setup().get();
    }

    private static TextView inviteLink(InviteAddBirthdayActivity a) throws Exception {
        AppHarness.await(() -> a.findViewById(R.id.tv_invite_link) != null
                && ((TextView) a.findViewById(R.id.tv_invite_link)).getText().length() > 0);
        return a.findViewById(R.id.tv_invite_link);
    }

    @Test
    public void invitingFriendsBindsWeChatFirstThenSharesTheInviteLink() throws Exception {
        String[] account = AppHarness.signIn("13988800041");
        InviteAddBirthdayActivity a = invite();
        AppHarness.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        tapDialogButton("绑定");
        weixinAuthorised("c41");
        assertTrue(inviteLink(a).getText().toString().endsWith("birth/fill?uid=" + account[0]));
        a.findViewById(R.id.btn_invite_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(inviteLink(a).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Bound now: the invite shows at once.
        org.robolectric.shadows.ShadowDialog.reset();
        InviteAddBirthdayActivity again = invite();
        inviteLink(again);
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(null, latest == null ? null : findButton(latest.getWindow().getDecorView(), "绑定"));
    }

    @Test
    public void aWeChatBoundToAnotherAccountIsMovedOnlyWhenConfirmedAndCancelCloses() throws Exception {
        AppHarness.signIn("13988800042");
        org.robolectric.android.controller.ActivityController<InviteAddBirthdayActivity> first =
                Robolectric.buildActivity(InviteAddBirthdayActivity.class, AppHarness.launchIntent("InviteAddBirthdayActivity")).setup();
        AppHarness.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        tapDialogButton("绑定");
        weixinAuthorised("c42");
        inviteLink(first.get());
        first.pause().stop().destroy();

        AppHarness.signIn("13988800043");
        org.robolectric.shadows.ShadowDialog.reset();
        org.robolectric.android.controller.ActivityController<InviteAddBirthdayActivity> cancelled =
                Robolectric.buildActivity(InviteAddBirthdayActivity.class, AppHarness.launchIntent("InviteAddBirthdayActivity")).setup();
        AppHarness.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        tapDialogButton("取消");
        assertTrue(cancelled.get().isFinishing());
        cancelled.pause().stop().destroy();

        org.robolectric.shadows.ShadowDialog.reset();
        InviteAddBirthdayActivity a = invite();
        AppHarness.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        tapDialogButton("绑定");
        org.robolectric.shadows.ShadowDialog.reset();
        weixinAuthorised("c42");
        AppHarness.await(() -> findButton(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null
                : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改") != null);
        tapDialogButton("修改");
        inviteLink(a);
    }

    private static void weixinInstalled() {
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void theBirthdayGroupBindsWeChatThenClosesOnceTheOfficialAccountIsFollowed() throws Exception {
        AppHarness.signIn("13988800051");
        weixinInstalled();
        org.robolectric.android.controller.ActivityController<BirthgroupWeixinActivity> c =
                Robolectric.buildActivity(BirthgroupWeixinActivity.class, AppHarness.launchIntent("BirthgroupWeixinActivity")).setup();
        BirthgroupWeixinActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_weixin_bound).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_create_group).getVisibility());
        a.findViewById(R.id.ll_weixin_bound).performClick();
        weixinAuthorised("c51");
        AppHarness.await(() -> a.findViewById(R.id.ll_create_group).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_concern_wx).getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.tv_concern_wx).performClick();
        com.evlarix.Interlocution.devserver.AstroRoutes.followOfficialAccount("wxid-c51");
        c.pause().resume();
        AppHarness.await(a::isFinishing);
        assertEquals("追踪公众号成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatTheBirthdayGroupSaysSoAndSendsNothing() throws Exception {
        AppHarness.signIn("13988800052");
        BirthgroupWeixinActivity a = Robolectric.buildActivity(BirthgroupWeixinActivity.class, AppHarness.launchIntent("BirthgroupWeixinActivity")).setup().get();
        a.findViewById(R.id.ll_weixin_bound).performClick();
        assertEquals("尚未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_weixin_bound).getVisibility());
    }
}
