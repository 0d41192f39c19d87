package com.evlarix.Interlocution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evlarix.Interlocution.PayWalletScreensTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.devserver.LuckyRoutes;
import com.evlarix.Interlocution.devserver.PayRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lucky screens, opened as the start command opens them. */
@RunWith(RobolectricTestRunner.class)
public class LuckyScreensTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyReminderIsSwitchedOnAndGivenATimeThatIsKept() {
        LuckyRemindActivity a = Robolectric.buildActivity(LuckyRemindActivity.class,
                AppHarness.launchIntent("LuckyRemindActivity")).setup().get();
        assertEquals("未开启", a.time.getText().toString());
        a.time.performClick();
        assertEquals("请先打开提醒", ShadowToast.getTextOfLatestToast());

        a.toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the binding's click debounce lets the next click through
        a.time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8时30分", a.time.getText().toString());

        LuckyRemindActivity again = Robolectric.buildActivity(LuckyRemindActivity.class,
                AppHarness.launchIntent("LuckyRemindActivity")).setup().get();
        assertEquals("8时30分", again.time.getText().toString());
        again.toggle.performClick();
        assertEquals("未开启", again.time.getText().toString());
    }

    private static LuckyCoinActivity luckyCoin() throws Exception {
        LuckyCoinActivity a = Robolectric.buildActivity(LuckyCoinActivity.class,
                AppHarness.launchIntent("LuckyCoinActivity")).setup().get();
        await(() -> a.tvBalance.getText().length() > 0);
        return a;
    }

    @Test
    public void dailySignInGivesLuckyCoinsOnceADayAndTheWalletOpens() throws Exception {
        String[] account = AppHarness.signIn("13921000011");
        LuckyCoinActivity a = luckyCoin();
        await(() -> "区块链福币".equals(a.tvTitle.getText().toString()));
        assertEquals("福币余额：0", a.tvBalance.getText().toString());
        assertEquals("签到", a.tvSign.getText().toString());

        a.signLayout.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_info) != null);
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info);
        assertEquals("签到成功，获得5 福币，现有 5 福币", info.getText().toString());
        assertEquals("已签到", a.tvSign.getText().toString());
        assertEquals(5, PayRoutes.coins(account[0]));

        a.signLayout.performClick();
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, PayRoutes.coins(account[0]));

        a.detailLayout.performClick();
        Intent wallet = shadowOf(a).getNextStartedActivity();
        assertEquals(LKCWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(wallet, 0).isEmpty());
    }

    @Test
    public void withoutItsHintTheInviteOpensTheInviteDetailWithTheFriendsInvited() throws Exception {
        String[] account = AppHarness.signIn("13921000012");
        LuckyRoutes.invited(account[0], "小福");
        DevServer.fail("foc/hint", true);
        LuckyCoinActivity a;
        try {
            a = luckyCoin();
        } finally {
            DevServer.fail("foc/hint", false);
        }
        a.ivInvite.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(sent, 0).isEmpty());
        LuckyCoinDetailActivity d = Robolectric.buildActivity(LuckyCoinDetailActivity.class, sent).setup().get();
        ListView friends = d.friends;
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
        TextView coins = d.findViewById(R.id.coinNum);
        assertEquals("x10", coins.getText().toString());
        android.view.View row = friends.getAdapter().getView(1, null, friends);
        assertEquals("小福", ((TextView) row.findViewById(R.id.usernick)).getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    /** The free-coupon result, as the coupon grab opens it: isSuc from the server's status. */
    private static com.evlarix.Interlocution.activity.FreeCouponResultActivity couponResult(boolean success) {
        Intent intent = AppHarness.launchIntent("activity.FreeCouponResultActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isSuc", success);
        return Robolectric.buildActivity(com.evlarix.Interlocution.activity.FreeCouponResultActivity.class, intent).setup().get();
    }

    @Test
    public void freeCouponResultTellsWhetherTheCouponWasWonAndLeadsToAsking() {
        com.evlarix.Interlocution.activity.FreeCouponResultActivity won = couponResult(true);
        assertTrue(((TextView) won.findViewById(R.id.tv_result)).getText().toString().startsWith("恭喜获得一张提问券，24小时内有效。"));
        won.findViewById(R.id.btn_ask).performClick();
        Intent ask = shadowOf(won).getNextStartedActivity();
        assertEquals(0, ask.getIntExtra("position", -1));
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ask, 0).isEmpty());

        com.evlarix.Interlocution.activity.FreeCouponResultActivity lost = couponResult(false);
        assertTrue(((TextView) lost.findViewById(R.id.tv_result)).getText().toString().startsWith("今日限量提问券已被抢光"));
        lost.findViewById(R.id.ll_top).performClick();
        assertEquals("com.free.coupon", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertEquals(true, lost.isFinishing());
    }

    private static com.evlarix.Interlocution.entity.Person person(String name, long localId, int kind) {
        com.evlarix.Interlocution.entity.Person p = new com.evlarix.Interlocution.entity.Person(1990, 5, 3);
        p.setName(name);
        p.setLocalid(localId);
        p.setIsBirthday(kind);
        return p;
    }

    @Test
    public void birthdayWishesAreReservedOnTheServerAfterTheNameIsGiven() throws Exception {
        String[] account = AppHarness.signIn("13921000021");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserMsg", android.content.Context.MODE_PRIVATE).edit().remove("name").commit();
        java.util.ArrayList<com.evlarix.Interlocution.entity.Person> persons = new java.util.ArrayList<>();
        persons.add(person("阿福", 2101L, 1));
        persons.add(person("阿禄", 2102L, 0));
        persons.add(person("故人", 2103L, 2));
        Intent intent = AppHarness.launchIntent("ReserveWishActivity").putExtra("persons", persons);
        ReserveWishActivity a = Robolectric.buildActivity(ReserveWishActivity.class, intent).setup().get();
        assertEquals(2, a.listWish.getAdapter().getCount());

        a.btnWish.performClick();
        android.app.Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) nameDialog.findViewById(R.id.et_name)).setText("王福");
        nameDialog.findViewById(R.id.btn_confirm).performClick();

        await(() -> "对方会及时收到您的祝福哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, LuckyRoutes.wishes(account[0]).size());
        assertEquals("王福", com.evlarix.Interlocution.activity.MyApplication.getInstance().getUserProfile().getName());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wishScreenClosesAtOnceWithNobodyToWish() {
        java.util.ArrayList<com.evlarix.Interlocution.entity.Person> persons = new java.util.ArrayList<>();
        persons.add(person("故人", 2201L, 2));
        Intent intent = AppHarness.launchIntent("ReserveWishActivity").putExtra("persons", persons);
        ReserveWishActivity a = Robolectric.buildActivity(ReserveWishActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void birthdayRedPacketIsSentAndTheFriendsOfferedAfterItToo() throws Exception {
        String[] friend = AppHarness.signIn("13921000031");
        AppHarness.signIn("13921000032");
        String[] me = AppHarness.signIn("13921000033");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.evlarix.Interlocution.entity.Person birthday = person("寿星", 3101L, 1);
        com.evlarix.Interlocution.fragment.FallHongbaoFragment f =
                com.evlarix.Interlocution.fragment.FallHongbaoFragment.newInstance("寿星", "hb-" + friend[0], birthday);
        org.json.JSONArray[] offered = new org.json.JSONArray[1];
        f.setListener(items -> offered[0] = items);
        f.show(host.getSupportFragmentManager(), "hongbao");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("寿星快过生日了", ((TextView) f.getView().findViewById(R.id.label1)).getText().toString());
        f.getView().findViewById(R.id.send).performClick();
        await(() -> offered[0] != null);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LuckyRoutes.hongbaoSent(me[0]).contains("hb-" + friend[0]));
        assertTrue(offered[0].length() > 0);

        com.evlarix.Interlocution.fragment.FallHongbaoResultFragment r =
                com.evlarix.Interlocution.fragment.FallHongbaoResultFragment.newInstance(offered[0], birthday);
        r.show(host.getSupportFragmentManager(), "hongbao-result");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Button send = r.getView().findViewById(R.id.send);
        assertEquals("免费发", send.getText().toString());
        send.performClick();
        await(() -> LuckyRoutes.hongbaoSent(me[0]).size() == 1 + offered[0].length());
    }
}
